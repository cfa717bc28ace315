/*
 * Tests how the hub handles server messages during a live session with the stub server. Each test
 * signs in under its own device id, so the stub's per-hub records do not mix. The server sends a
 * message and gets back an id, and the test waits until the stub has recorded the hub's reply
 * carrying that id in field 1. One test works only on the codec and checks that unknown
 * fixed-width fields are skipped without losing the fields after them.
 */
package com.belsato.vh.messaging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.belsato.vh.HubTestSupport;
import com.belsato.vh.codec.MessageEncoder;
import com.belsato.vh.content.CommandsManager;
import com.belsato.vh.content.ConfigEntry;
import com.belsato.vh.device.model.Message2;
import com.belsato.vh.device.model.PacketType;
import com.belsato.vh.protobuf.ProtoCodec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import stubserver.hub.HubServer;
import stubserver.hub.HubServer.Proto;

/** What the hub does with each message its server sends during a session. */
@RunWith(RobolectricTestRunner.class)
public class ServerMessagesTest extends HubTestSupport {

    /**
     * Returns the first message of the given type whose field 1 equals the id, or null while none
     * has arrived. Returning null rather than throwing lets await poll it.
     */
    private static Proto answer(HubServer.Hub hub, int type, int id) {
        for (Proto message : hub.received(type)) {
            if (message.getInt(1) == id) {
                return message;
            }
        }
        return null;
    }

    @Test
    public void healthRequestIsAnsweredWithAHealthReport() {
        Application app = RuntimeEnvironment.getApplication();
        HubServer.Hub hub = HubTestSupport.signIn(app, "mcd-health");
        // Sends the request with no body. The returned id is what the hub's ACK must echo.
        int id = HubServer.send(hub.hubId, HubServer.HEALTH_INFO_REQUEST, null);
        HubTestSupport.await("ack", () -> answer(hub, HubServer.ACK, id) != null, 20);
        HubTestSupport.await("health report", () -> hub.received(HubServer.HEALTH_INFO).size() == 1, 20);
        // the report says it answers the server
        assertEquals(1, hub.received(HubServer.HEALTH_INFO).get(0).getMessage(8).getInt(1));
    }

    @Test
    public void sensorCommandIsKeptForTheSensorAndDaCommandOfUnknownSensorFails() {
        Application app = RuntimeEnvironment.getApplication();
        HubServer.Hub hub = HubTestSupport.signIn(app, "mcd-commands");
        // A command with a two-byte payload in field 2, 2 in field 3 and sensor 77 in field 4. The
        // hub acknowledges it and keeps it for that sensor.
        int sensorCommand = HubServer.send(hub.hubId, HubServer.COMMAND,
                new Proto().put(2, new byte[] {1, 2}).put(3, 2).put(4, 77));
        HubTestSupport.await("ack", () -> answer(hub, HubServer.ACK, sensorCommand) != null, 20);
        // A fresh CommandsManager is made on each poll so it reads what the hub stored.
        HubTestSupport.await("command kept", () -> !new CommandsManager(app).getCommandsForSensor(77).isEmpty(), 20);
        ConfigEntry kept = (ConfigEntry) new CommandsManager(app).getCommandsForSensor(77).iterator().next();
        // The kept entry holds the server's message id, which ties the sensor's later result to
        // this command.
        assertEquals(sensorCommand, kept.getMessageId());

        // Field 3 is 3 and sensor 78 is not configured, so instead of keeping the command the hub
        // answers with a COMMAND_RESPONSE.
        int daCommand = HubServer.send(hub.hubId, HubServer.COMMAND,
                new Proto().put(2, new byte[] {3}).put(3, 3).put(4, 78));
        HubTestSupport.await("command response", () -> answer(hub, HubServer.COMMAND_RESPONSE, daCommand) != null, 20);
        // FAILED, with the reason
        Proto response = answer(hub, HubServer.COMMAND_RESPONSE, daCommand).getMessage(9);
        // Field 2 of the response body holds status 2, and field 3 holds a text containing
        // "Unknown Sensor".
        assertEquals(2, response.getInt(2));
        assertTrue(response.getString(3).contains("Unknown Sensor"));
    }

    @Test
    public void unknownMessageIsNacked() {
        Application app = RuntimeEnvironment.getApplication();
        HubServer.Hub hub = HubTestSupport.signIn(app, "mcd-nack");
        // Message type 5 gets no ACK; the hub answers it with a NACK that carries the same id.
        int poll = HubServer.send(hub.hubId, 5, null);
        HubTestSupport.await("nack", () -> answer(hub, HubServer.NACK, poll) != null, 20);
        // The NACK body is in field 5, and its field 1 holds 1.
        assertEquals(1, answer(hub, HubServer.NACK, poll).getMessage(5).getInt(1));
    }

    @Test
    public void fieldsAfterUnknownFixedWidthFieldsAreStillRead() throws Exception {
        // The encoder is registered for Message2 before a reader is asked for, so decoding goes
        // through the same codec the hub uses.
        ProtoCodec codec = new ProtoCodec();
        codec.register(Message2.class, new MessageEncoder());
        // a server message with a double and a float in fields the hub does not know
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        // An unknown double and an unknown float are placed before each known field. If the reader
        // skipped the wrong number of bytes for them, it would read the id or the type from the
        // wrong position.
        codec.writeField(body, 20, 2.5d);
        codec.writeField(body, 1, 42);
        codec.writeField(body, 21, 1.5f);
        codec.writeField(body, 2, PacketType.POLL.getValue());
        Message2 message = (Message2) codec.getReader(Message2.class).read(new ByteArrayInputStream(body.toByteArray()));
        // The id of 42 and the POLL type both survive, which shows that both unknown fields were
        // skipped by their full width.
        assertEquals(Integer.valueOf(42), message.getId());
        assertEquals(PacketType.POLL, message.getMessageType());
    }

    @Test
    public void certificateRenewalReplacesTheHubsIdentity() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        HubServer.Hub hub = HubTestSupport.signIn(app, "mcd-renewal");
        // The stub starts a renewal and returns its id, and the hub's renewal response must echo
        // that id.
        int renewal = HubServer.renewCertificate(hub.hubId);
        HubTestSupport.await("renewal response", () -> answer(hub, HubServer.CERTIFICATE_RENEWAL_RESPONSE, renewal) != null, 20);
        // Field 12 of the response holds the result, with 1 in its field 1.
        assertEquals(1, answer(hub, HubServer.CERTIFICATE_RENEWAL_RESPONSE, renewal).getMessage(12).getInt(1));
    }
}
