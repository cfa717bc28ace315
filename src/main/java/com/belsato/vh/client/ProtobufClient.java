/*
 * Client side of a framed protocol over a socket opened by a SecureSocketConnector. connect builds
 * the connector, socket and FrameSocket, and every later method writes or reads Frames through
 * them. Each outgoing payload is encoded with the ProtoCodec filled in the constructor, and each
 * reply payload is decoded with it. Both handshakes start with the version exchange, then send one
 * request, read exactly one reply frame and return a Session filled from it; authentication also
 * gives that session a new keystore. connect must run before any frame method, setKeyStore only
 * matters before connect, and setHost only matters before initHandshake.
 */
package com.belsato.vh.client;

import com.belsato.vh.codec.AdapterRegistry;
import com.belsato.vh.comm.codec.AlertSerializer;
import com.belsato.vh.codec.BluetoothBonder;
import com.belsato.vh.comm.codec.BuzzerConfigSerializer;
import com.belsato.vh.codec.ByteArrays;
import com.belsato.vh.comm.codec.CertificateRenewalResponseSerializer;
import com.belsato.vh.comm.codec.CertificateRenewalSerializer;
import com.belsato.vh.codec.ChunkEncoder;
import com.belsato.vh.comm.codec.CobjectLiteralSchemaRegistrar;
import com.belsato.vh.comm.codec.CommandResponseSerializer;
import com.belsato.vh.comm.codec.CommandSerializer;
import com.belsato.vh.comm.codec.ConfigSerializer;
import com.belsato.vh.codec.ConfigSchemaRegistrar;
import com.belsato.vh.comm.codec.DataUploadSerializer;
import com.belsato.vh.comm.codec.DeviceDataSerializer;
import com.belsato.vh.codec.DeviceInfoEncoder;
import com.belsato.vh.codec.DiagnosticRecordCursorReader;
import com.belsato.vh.codec.DiagnosticRequestCursorReader;
import com.belsato.vh.comm.codec.ErrorMessageSerializer;
import com.belsato.vh.comm.codec.HealthInfoSerializer;
import com.belsato.vh.comm.codec.InitResponseSerializer;
import com.belsato.vh.comm.codec.InitSerializer;
import com.belsato.vh.codec.KeyValueEncoder;
import com.belsato.vh.codec.LogUploadEncoder;
import com.belsato.vh.codec.MessageEncoder;
import com.belsato.vh.codec.NackEncoder;
import com.belsato.vh.codec.ProviderContracts;
import com.belsato.vh.comm.codec.SensorHealthDataSerializer;
import com.belsato.vh.comm.codec.SensorSerializer;
import com.belsato.vh.comm.codec.SensorStateSerializer;
import com.belsato.vh.codec.TlsTransport;
import com.belsato.vh.comm.codec.UsbConfigSerializer;
import com.belsato.vh.comm.codec.VersionResponseSerializer;
import com.belsato.vh.comm.codec.VersionSerializer;
import com.belsato.vh.comm.codec.WifiConfigSerializer;
import com.belsato.vh.util.Log2;
import com.belsato.vh.device.model.Alert;
import com.belsato.vh.device.model.AlertSummary;
import com.belsato.vh.device.model.AndroidPackage;
import com.belsato.vh.device.model.Authentication;
import com.belsato.vh.device.model.AuthenticationResponse;
import com.belsato.vh.device.model.Blob;
import com.belsato.vh.device.model.BluetoothConfig;
import com.belsato.vh.device.model.BluetoothLEConfig;
import com.belsato.vh.device.model.BuzzerConfig;
import com.belsato.vh.device.model.CertificateRenewal;
import com.belsato.vh.device.model.CertificateRenewalResponse;
import com.belsato.vh.device.model.Command;
import com.belsato.vh.device.model.CommandResponse;
import com.belsato.vh.device.model.Config;
import com.belsato.vh.device.model.DataUpload;
import com.belsato.vh.device.model.DeviceData;
import com.belsato.vh.device.model.ErrorMessage;
import com.belsato.vh.device.model.FileSystemInfo;
import com.belsato.vh.device.model.Frame;
import com.belsato.vh.device.model.HealthData;
import com.belsato.vh.device.model.HealthInfo;
import com.belsato.vh.device.model.Init;
import com.belsato.vh.device.model.InitResponse;
import com.belsato.vh.device.model.InitResponseType;
import com.belsato.vh.device.model.KeyValue;
import com.belsato.vh.device.model.LogRequest;
import com.belsato.vh.device.model.LogUpload;
import com.belsato.vh.device.model.Message2;
import com.belsato.vh.device.model.MessageType;
import com.belsato.vh.device.model.Nack;
import com.belsato.vh.device.model.ResultCode;
import com.belsato.vh.device.model.Sensor;
import com.belsato.vh.device.model.SensorConfig;
import com.belsato.vh.device.model.SensorHealthData;
import com.belsato.vh.device.model.SensorState;
import com.belsato.vh.device.model.Session;
import com.belsato.vh.device.model.SupportStatus;
import com.belsato.vh.device.model.UsbConfig;
import com.belsato.vh.device.model.Version;
import com.belsato.vh.device.model.VersionResponse;
import com.belsato.vh.device.model.WifiConfig;
import com.belsato.vh.protobuf.ProtoCodec;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Collection;

public final class ProtobufClient {
    /**
     * Sent as the hubId of the Init request; only setHost assigns it, so it stays null unless
     * setHost ran before initHandshake.
     */
    private String host;
    /**
     * The client's own key store, given to the connector together with the password passed to
     * connect; only connect reads it.
     */
    private KeyStore keyStore;
    /**
     * Created by connect; both handshakes read the server certificate from it once the connection
     * exists.
     */
    private SecureSocketConnector connector;
    private Socket socket;
    /**
     * Frame reader and writer over socket. It is null until connect, so every frame method called
     * before then throws a NullPointerException; lastActivity is the one method that checks for
     * this.
     */
    private FrameSocket frameSocket;
    @SuppressWarnings("FieldCanBeLocal")
    private int sequence = 0;

    /**
     * Codec lookup keyed by model class: getWriter encodes outgoing objects and getReader decodes
     * reply payloads.
     */
    private ProtoCodec serializers = new ProtoCodec();

    /**
     * Registers a codec for each model type that the handshakes and messages encode or decode,
     * pairing each class with the instance given beside it.
     */
    public ProtobufClient() {
        serializers.register(Alert.class, new AlertSerializer());
        serializers.register(AlertSummary.class, new CobjectLiteralSchemaRegistrar());
        serializers.register(AndroidPackage.class, new AdapterRegistry());
        serializers.register(Authentication.class, new TlsTransport());
        serializers.register(AuthenticationResponse.class, new ConfigSchemaRegistrar());
        serializers.register(Blob.class, new ProviderContracts());
        serializers.register(BluetoothConfig.class, new DiagnosticRecordCursorReader());
        serializers.register(BluetoothLEConfig.class, new DiagnosticRequestCursorReader());
        serializers.register(BuzzerConfig.class, new BuzzerConfigSerializer());
        serializers.register(CertificateRenewal.class, new CertificateRenewalSerializer());
        serializers.register(CertificateRenewalResponse.class, new CertificateRenewalResponseSerializer());
        serializers.register(Command.class, new CommandSerializer());
        serializers.register(CommandResponse.class, new CommandResponseSerializer());
        serializers.register(Config.class, new ConfigSerializer());
        serializers.register(DataUpload.class, new DataUploadSerializer());
        serializers.register(DeviceData.class, new DeviceDataSerializer());
        serializers.register(ErrorMessage.class, new ErrorMessageSerializer());
        serializers.register(FileSystemInfo.class, new BluetoothBonder());
        serializers.register(HealthData.class, new ByteArrays());
        serializers.register(HealthInfo.class, new HealthInfoSerializer());
        serializers.register(Init.class, new InitSerializer());
        serializers.register(InitResponse.class, new InitResponseSerializer());
        serializers.register(KeyValue.class, new KeyValueEncoder());
        serializers.register(LogRequest.class, new ChunkEncoder());
        serializers.register(LogUpload.class, new LogUploadEncoder());
        serializers.register(Message2.class, new MessageEncoder());
        serializers.register(Nack.class, new NackEncoder());
        serializers.register(Sensor.class, new SensorSerializer());
        serializers.register(SensorConfig.class, new DeviceInfoEncoder());
        serializers.register(SensorHealthData.class, new SensorHealthDataSerializer());
        serializers.register(SensorState.class, new SensorStateSerializer());
        serializers.register(UsbConfig.class, new UsbConfigSerializer());
        serializers.register(Version.class, new VersionSerializer());
        serializers.register(VersionResponse.class, new VersionResponseSerializer());
        serializers.register(WifiConfig.class, new WifiConfigSerializer());
    }

    /**
     * Reads an X.509 certificate from the bundled certs resource folder. If the resource is absent
     * it returns null without error, and callers store that result as it is.
     */
    private X509Certificate loadCertificate(final String resource) throws IOException, GeneralSecurityException {
        final CertificateFactory cf = CertificateFactory.getInstance("X.509");
        final InputStream inputStream = this.getClass().getResourceAsStream("/com/belsato/vh/comm/certs/" + resource);
        X509Certificate cert = null;
        if (inputStream != null) {
            cert = (X509Certificate) cf.generateCertificate(inputStream);
            inputStream.close();
            Log2.debug("ProtobufClient", "Loaded cert " + cert.getSubjectDN());
        }
        return cert;
    }

    /**
     * Sends version 1 and accepts only a VERSION_RESPONSE with a non-empty payload that reports
     * SUPPORTED; that version is then recorded in the session. A reply with any other status, an
     * empty reply, a reply of another type or no frame at all throws IOException, and a decoded
     * ERROR frame supplies the exception text.
     */
    private void versionHandshake(Session session) throws IOException {
        final Version version = new Version();
        version.setVersion(1);

        Log2.debug("ProtobufClient", "versionHandshake " + version);

        final ByteArrayOutputStream stream = new ByteArrayOutputStream();
        serializers.getWriter(version.getClass()).write(stream, version.getClass().cast(version));
        frameSocket.writeFrame(new Frame(MessageType.VERSION, stream.toByteArray()));

        // Exactly one frame is read as the answer, so any other frame arriving first makes the
        // handshake fail.
        final Frame responseFrame = frameSocket.readFrame();

        if (responseFrame != null && responseFrame.getFrameType() == MessageType.VERSION_RESPONSE && responseFrame.getLength()>0) {
            // The payload is decoded only after the type check, so this reader only ever receives
            // VERSION_RESPONSE bytes.
            final VersionResponse versionResponse = (VersionResponse) serializers.getReader(VersionResponse.class).read(new ByteArrayInputStream(responseFrame.getData()));
            Log2.debug("ProtobufClient", "versionResponse " + versionResponse);
            if (versionResponse.getType() == SupportStatus.SUPPORTED) {
                session.setVersion(version.getVersion());
            } else {
                throw new IOException("incompatible protocol version: " + versionResponse);
            }
        } else {
            if (responseFrame != null && responseFrame.getFrameType() == MessageType.ERROR) {
                final ErrorMessage error = (ErrorMessage) serializers.getReader(ErrorMessage.class).read(new ByteArrayInputStream(responseFrame.getData()));
                Log2.error("ProtobufClient", "versionHandshake: " + responseFrame.getFrameType() + " " + error);
                throw new IOException(error.toString());
            } else {
                throw new IOException("unexpected version response");
            }
        }
    }

    /**
     * Create identity in keyStore
     */
    public static void loadClientIdentity(KeyStore keyStore, String hubId, CertificateRenewal certificateRenewal) throws IOException, GeneralSecurityException {
        // Stores the renewal's private key and certificate bytes under the alias client, with
        // hubId as the entry password; this replaces any earlier client entry in that store.
        setClientKeyEntry(keyStore, hubId, certificateRenewal.getPrivateKey(), certificateRenewal.getCertificate());
    }

    /**
     * Create client identity in keyStore
     *
     * @param keyStore      keyStore to modify
     * @param hubId         also used as password of the key entry
     * @param encodedKey    DER-encoded PKCS8 key
     * @param encodedCerts  encoded certificates
     */
    private static void setClientKeyEntry(KeyStore keyStore, String hubId, byte[] encodedKey, byte[] encodedCerts) throws IOException, GeneralSecurityException {
        final CertificateFactory certFactory = CertificateFactory.getInstance("X.509");
        // generateCertificates returns every certificate in the bytes, and the chain keeps that
        // order; setKeyEntry treats the first one as the certificate for the private key.
        final Collection<? extends Certificate> certs = certFactory.generateCertificates(new ByteArrayInputStream(encodedCerts));
        final Certificate[] chain = certs.toArray(new Certificate[certs.size()]);
        // The key must be RSA in PKCS8 form; anything else fails in generatePrivate with a
        // GeneralSecurityException subtype.
        final KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        final PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(encodedKey);
        // Because the alias is fixed, each call overwrites the previous client entry.
        keyStore.setKeyEntry("client", keyFactory.generatePrivate(keySpec), hubId.toCharArray(), chain);
    }

    /**
     * Closes only the socket and ignores errors from closing; connector and frameSocket keep their
     * references, and calling it before connect does nothing.
     */
    public final void close() {
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException ignored) {

            }
        }
    }

    /**
     * Reads one frame and returns null when there is no frame, a null length or an empty payload.
     * A non-empty ERROR frame is decoded and thrown as FrameException. Any other frame type is
     * decoded as Message2.
     */
    public final Message2 receiveMessage() throws FrameException, IOException {
        Message2 message = null;

        Frame responseFrame = frameSocket.readFrame();

        if (responseFrame != null && responseFrame.getLength() != null && responseFrame.getLength() > 0) {
            if (responseFrame.getFrameType() == MessageType.ERROR) {
                final ErrorMessage error = (ErrorMessage) serializers.getReader(ErrorMessage.class).read(new ByteArrayInputStream(responseFrame.getData()));
                Log2.warn("ProtobufClient", "receiveMessage: " + responseFrame.getFrameType() + " " + error);
                throw new FrameException(error);
            } else {
                message = (Message2) serializers.getReader(Message2.class).read(new ByteArrayInputStream(responseFrame.getData()));
                Log2.debug("ProtobufClient", "receiveMessage: " + message);
            }
        }

        return message;
    }

    /**
     * Runs the version exchange, then sends an Init carrying host as hubId. Only an INIT_RESPONSE
     * with a non-empty payload and type SUCCESS returns the session, which then holds that hubId
     * and the server certificate. Any other type throws init failed without the response details.
     */
    public final Session initHandshake() throws IOException {
        final Session session = new Session();
        versionHandshake(session);

        final Init init = new Init();
        init.setHubId(host);

        Log2.debug("ProtobufClient", "initHandshake " + init);

        final ByteArrayOutputStream stream = new ByteArrayOutputStream();
        serializers.getWriter(init.getClass()).write(stream, init.getClass().cast(init));
        frameSocket.writeFrame(new Frame(MessageType.INIT_REQUEST, stream.toByteArray()));

        Frame responseFrame = frameSocket.readFrame();

        if (responseFrame != null && responseFrame.getFrameType() == MessageType.INIT_RESPONSE && responseFrame.getLength()>0) {
            final InitResponse initResponse = (InitResponse) serializers.getReader(InitResponse.class).read(new ByteArrayInputStream(responseFrame.getData()));
            Log2.debug("ProtobufClient", "initResponse " + initResponse);
            if (initResponse.getType() == InitResponseType.SUCCESS) {
                session.setHubId(init.getHubId());

                // instanceof is false for a null connector, so the certificate is read only when a
                // connector exists.
                if (connector instanceof SecureSocketConnector) {
                    session.setServerCert(((SecureSocketConnector)connector).getServerCertificate());
                }
                return session;
            } else {
                throw new IOException("init failed");
            }
        } else {
            // An ERROR reply becomes an IOException with the decoded error; any other unmatched
            // frame, or none at all, gives the generic message.
            if (responseFrame != null && responseFrame.getFrameType() == MessageType.ERROR) {
                final ErrorMessage error = (ErrorMessage) serializers.getReader(ErrorMessage.class).read(new ByteArrayInputStream(responseFrame.getData()));
                Log2.error("ProtobufClient", "initHandshake: " + responseFrame.getFrameType() + " " + error);
                throw new IOException(error.toString());
            } else {
                throw new IOException("unexpected init response");
            }
        }
    }

    /**
     * Last activity time reported by the frame socket, or 0 when connect has not yet created it.
     */
    public final long lastActivity() {
        return frameSocket != null ? frameSocket.getLastActivityTime() : 0;
    }

    /**
     * Encodes the message as a CLIENT_MESSAGE frame and returns without waiting for a reply; the
     * returned object is the argument itself. Replies are read separately through receiveMessage.
     */
    public final Message2 sendMessage(Message2 message) throws IOException {
        Log2.debug("ProtobufClient", "sendMessage: " + message);
        final ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // The writer is looked up by the runtime class, so a subclass of Message2 uses whatever
        // codec is registered for that subclass.
        serializers.getWriter(message.getClass()).write(stream, message.getClass().cast(message));
        final Frame frame = new Frame(MessageType.CLIENT_MESSAGE, stream.toByteArray());
        frameSocket.writeFrame(frame);
        return message;
    }

    /**
     * Runs the version exchange, records the server certificate, then sends the Authentication as
     * an AUTHENTICATION_REQUEST. On a SUCCESS reply it builds the keystore that the session
     * carries. Error and unexpected replies throw IOException in the same way as versionHandshake.
     */
    public final Session authenticationHandshake(Authentication authentication) throws IOException, GeneralSecurityException {
        Session session = new Session();
        versionHandshake(session);

        // The certificate is captured before the request so it is already in the session when the
        // keystore below adds the server entry.
        if (connector instanceof SecureSocketConnector) {
            session.setServerCert(((SecureSocketConnector)connector).getServerCertificate());
        }

        Log2.debug("ProtobufClient", "authenticationHandshake " + authentication);

        final ByteArrayOutputStream stream = new ByteArrayOutputStream();
        serializers.getWriter(authentication.getClass()).write(stream, authentication.getClass().cast(authentication));
        frameSocket.writeFrame(new Frame(MessageType.AUTHENTICATION_REQUEST, stream.toByteArray()));

        Frame responseFrame = frameSocket.readFrame();

        if (responseFrame != null && responseFrame.getFrameType() == MessageType.AUTHENTICATION_RESPONSE && responseFrame.getLength()>0) {
            final AuthenticationResponse authenticationResponse = (AuthenticationResponse) serializers.getReader(AuthenticationResponse.class).read(new ByteArrayInputStream(responseFrame.getData()));
            Log2.debug("ProtobufClient", "authenticationResponse " + authenticationResponse);
            // Any result other than SUCCESS throws, with the decoded response in the message.
            if (authenticationResponse.getAuthenticationResponseType() == ResultCode.SUCCESS) {
                session.setHubId(authenticationResponse.getHubId());

                // configure the initial keystore
                final KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
                // Loading with a null stream initializes an empty store; KeyStore rejects setting
                // entries on a store that has not been loaded.
                keyStore.load(null, null);

                // The client entry is built from two byte fields of the reply and keyed by the
                // session's hubId, which also serves as the entry password.
                setClientKeyEntry(keyStore, session.getHubId(), authenticationResponse.getSignature(), authenticationResponse.getIv());
                // The server certificate captured earlier is stored under the alias server, beside
                // the bundled twonetint certificate added next.
                keyStore.setCertificateEntry("server", session.getServerCert());

                X509Certificate cert = loadCertificate("twonetint.der");
                keyStore.setCertificateEntry("twonetint", cert);

                // keep the keystore in the session
                session.setKeystore(keyStore);

                return session;
            } else {
                throw new IOException("authentication failed: " + authenticationResponse);
            }
        } else {
            if (responseFrame != null && responseFrame.getFrameType() == MessageType.ERROR) {
                final ErrorMessage error = (ErrorMessage) serializers.getReader(ErrorMessage.class).read(new ByteArrayInputStream(responseFrame.getData()));
                Log2.error("ProtobufClient", "authenticationHandshake: " + responseFrame.getFrameType() + " " + error);
                throw new IOException(error.toString());
            } else {
                // The frame itself, or null, is included in the message to show what arrived
                // instead.
                throw new IOException("unexpected authentication response; frame=" + responseFrame);
            }
        }
    }

    /**
     * Only initHandshake reads this field; connect takes its own host argument.
     */
    public final void setHost(String host) {
        this.host = host;
    }

    /**
     * Parses host as name or name:port, with 443 as the default port. It puts the two bundled root
     * certificates into a fresh store, opens the connection through a new connector and wraps the
     * socket in a new FrameSocket, replacing these fields from any earlier call.
     */
    public final void connect(String host, char[] keyStorePassword) throws IOException, GeneralSecurityException {
        String name = null;
        int port = 443;

        // host is "name" or "name:port"
        final String [] parts = host.split(":", 2);
        if (parts != null && parts.length > 0) {
            name = parts[0];
            if (parts.length == 2) {
                port = Integer.parseInt(parts[1]);
            }
        }

        if (name == null) throw new IOException("invalid host");
        // hub:0 or hub:-1 are rejected here with an IOException.
        if (port <= 0) throw new IOException("invalid port");

        // An in-memory store holding only the bundled roots g1 and g2, separate from the client
        // key store field; it is passed to the connector next to that field.
        final KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
        keyStore.load(null, null);

        X509Certificate cert = loadCertificate("2net_g1_root_cert.der");
        X509Certificate cert2 = loadCertificate("2net_g2_root_cert.der");

        keyStore.setCertificateEntry("g1", cert);
        keyStore.setCertificateEntry("g2", cert2);

        // The connector is kept after connecting because both handshakes later read the server
        // certificate from it.
        connector = new SecureSocketConnector(name, port, keyStore, this.keyStore, keyStorePassword);
        socket = connector.connect();

        // Every handshake and message method reads and writes through this wrapper.
        frameSocket = new FrameSocket(socket);
    }

    /**
     * Writes a client frame of raw data; with null it is empty, which the server takes as a sign
     * of life.
     */
    public final void exchangeSecureData(byte[] data) throws IOException {
        frameSocket.writeFrame(new Frame(MessageType.CLIENT_MESSAGE, data == null ? new byte[0] : data));
    }

    /**
     * Only connect reads this field, so it must be set before connect to have any effect.
     */
    public final void setKeyStore(KeyStore keyStore) {
        this.keyStore = keyStore;
    }
}
