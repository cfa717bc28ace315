/*
 * Decodes a Message2 from protobuf field data. read walks the stream's fields and hands each field
 * number and its data to a callback. The callback sets the id or the packet type directly, or
 * decodes one payload object through the codec taken from the encoder passed to the constructor.
 * Each payload type has its own field number, and the field number alone picks which setter runs.
 */
package com.belsato.vh.md.spirotel;

import com.belsato.vh.codec.MessageEncoder;
import com.belsato.vh.device.model.Alert;
import com.belsato.vh.device.model.CertificateRenewal;
import com.belsato.vh.device.model.CertificateRenewalResponse;
import com.belsato.vh.device.model.Command;
import com.belsato.vh.device.model.CommandResponse;
import com.belsato.vh.device.model.Config;
import com.belsato.vh.device.model.DataUpload;
import com.belsato.vh.device.model.HealthInfo;
import com.belsato.vh.device.model.LogRequest;
import com.belsato.vh.device.model.LogUpload;
import com.belsato.vh.device.model.Message2;
import com.belsato.vh.device.model.Nack;
import com.belsato.vh.device.model.PacketType;
import com.belsato.vh.device.protobuf.ProtoAdapter;
import com.belsato.vh.protobuf.ProtoCodec;
import com.belsato.vh.protobuf.ProtoReader;

import java.io.ByteArrayInputStream;
import java.io.IOException;

/**
 * Reads a Message2 as MessageEncoder writes it: the id in field 1, the type value in field 2 and
 * the payload in the field of its type, 3 to 12 or 15 for a log request.
 */
public final class MessageDecoder implements ProtoReader.Reader<Message2> {

    /**
     * Source of the codec used for nested payloads; the decoder keeps no other state.
     */
    private final MessageEncoder outer;

    public MessageDecoder(MessageEncoder encoder) {
        this.outer = encoder;
    }

    @Override
    public final Object read(ByteArrayInputStream in) throws IOException {
        final Message2 message = new Message2();
        // Each nested payload is decoded by this one codec, told the target class at each case,
        // then cast to that class.
        final ProtoCodec codec = outer.getProtoWriter();
        // Fields are handled as they arrive, so a field that appears twice sets its value twice
        // and the later one is kept.
        ProtoAdapter.readFields(in, (field, data) -> {
            switch (field) {
                case 1: message.setId(ProtoAdapter.readInt(data)); break;
                case 2: message.setMessageType(PacketType.fromValue(ProtoAdapter.readInt(data))); break;
                case 3: message.setDataUpload((DataUpload) codec.read(data, DataUpload.class)); break;
                case 4: message.setLogUpload((LogUpload) codec.read(data, LogUpload.class)); break;
                case 5: message.setNack((Nack) codec.read(data, Nack.class)); break;
                case 6: message.setConfig((Config) codec.read(data, Config.class)); break;
                case 7: message.setCommand((Command) codec.read(data, Command.class)); break;
                case 8: message.setHealthInfo((HealthInfo) codec.read(data, HealthInfo.class)); break;
                case 9: message.setCommandResponse((CommandResponse) codec.read(data, CommandResponse.class)); break;
                case 10: message.setAlert((Alert) codec.read(data, Alert.class)); break;
                case 11: message.setCertificateRenewal((CertificateRenewal) codec.read(data, CertificateRenewal.class)); break;
                case 12: message.setCertificateRenewalResponse((CertificateRenewalResponse) codec.read(data, CertificateRenewalResponse.class)); break;
                case 15: message.setLogRequest((LogRequest) codec.read(data, LogRequest.class)); break;
                // Fields 13 and 14, and any number above 12 other than 15, match no case and give
                // false back to readFields.
                default: return false;
            }
            return true;
        });
        // A field that never appeared leaves its setter uncalled, so that part of the message
        // keeps whatever value a new Message2 has.
        return message;
    }
}
