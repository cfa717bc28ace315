/*
 * Encodes the Message2 envelope: field 1 carries the id, field 2 the message type's value, and one
 * payload field chosen by that type follows. Each message type maps to its own field number, 3
 * through 12 for the first ten cases and 15 for LOG_REQUEST, so a decoder has to use the same
 * table. getReader returns a MessageDecoder built on this encoder, and getWriter returns a fresh
 * MessageWriter.
 */
package com.belsato.vh.codec;

import com.belsato.vh.device.model.Message2;
import com.belsato.vh.device.protobuf.ProtoAdapter;
import com.belsato.vh.protobuf.ProtoReader;
import com.belsato.vh.protobuf.ProtoWriter;
import com.belsato.vh.protobuf.TypeAdapter;
import com.belsato.vh.md.spirotel.MessageDecoder;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public final class MessageEncoder extends ProtoAdapter implements TypeAdapter<Message2> {

    @Override
    public final ProtoReader.Reader getReader() {
        return new MessageDecoder(this);
    }

    @Override
    public final ProtoWriter.Writer getWriter() {
        return new MessageWriter();
    }

    final class MessageWriter implements ProtoWriter.Writer<Message2> {

        private MessageEncoder outer = MessageEncoder.this;

        @Override
        public final void write(ByteArrayOutputStream stream, Object o) throws IOException {
            Message2 value = (Message2) o;
            outer.getProtoWriter().writeField(stream, 1, value.getId());
            // getMessageType() is dereferenced here first, so a message with no type throws
            // NullPointerException after the id is written and before the switch runs.
            outer.getProtoWriter().writeField(stream, 2, value.getMessageType().getValue());
            // Only the payload field that matches the message type is written.
            switch(value.getMessageType()) {
                // For example, a message of type NACK with both a nack and a config set writes
                // only field 5, and the config is dropped.
                case DATA_UPLOAD:
                    outer.getProtoWriter().writeField(stream, 3, value.getDataUpload());
                    break;
                case LOG_UPLOAD:
                    outer.getProtoWriter().writeField(stream, 4, value.getLogUpload());
                    break;
                case NACK:
                    outer.getProtoWriter().writeField(stream, 5, value.getNack());
                    break;
                case CONFIG:
                    outer.getProtoWriter().writeField(stream, 6, value.getConfig());
                    break;
                case COMMAND:
                    outer.getProtoWriter().writeField(stream, 7, value.getCommand());
                    break;
                case HEALTH_INFO:
                    outer.getProtoWriter().writeField(stream, 8, value.getHealthInfo());
                    break;
                case COMMAND_RESPONSE:
                    outer.getProtoWriter().writeField(stream, 9, value.getCommandResponse());
                    break;
                case ALERT:
                    outer.getProtoWriter().writeField(stream, 10, value.getAlert());
                    break;
                case CERTIFICATE_RENEWAL:
                    outer.getProtoWriter().writeField(stream, 11, value.getCertificateRenewal());
                    break;
                case CERTIFICATE_RENEWAL_RESPONSE:
                    outer.getProtoWriter().writeField(stream, 12, value.getCertificateRenewalResponse());
                    break;
                case LOG_REQUEST:
                    // No case uses field numbers 13 or 14, and LOG_REQUEST goes to 15.
                    outer.getProtoWriter().writeField(stream, 15, value.getLogRequest());
                    break;
                // Any type without a case above gets only the id and type fields, with no payload.
                default:
                    break;
            }
        }
    }
}
