/*
 * Stand-in for the device hub's cloud server, a server that commands other machines; not the real
 * one. A TLS server on this machine's loopback that speaks the hub's framing (one type byte, a
 * 4-byte big-endian length, the body) and its protobuf messages: it answers the version, signs hubs
 * in (each gets a key and a certificate under the stand-in root that the build makes with keytool),
 * starts sessions for known hubs, acknowledges and keeps every message a hub sends (readings are
 * decrypted with the server key they are wrapped for), serves a configuration on request and sends
 * the messages queued for a hub while it is connected. Runs and tests start it and point the hub's
 * server settings (prefs auth_server_url and vhc_server_url) at address().
 */
package stubserver.hub;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLServerSocket;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManagerFactory;
import javax.security.auth.x500.X500Principal;

public final class HubServer {

    // frame types
    static final int VERSION = 1, AUTHENTICATION_REQUEST = 2, INIT_REQUEST = 3, CLIENT_MESSAGE = 4;
    static final int VERSION_RESPONSE = 97, AUTHENTICATION_RESPONSE = 98, INIT_RESPONSE = 99, SERVER_MESSAGE = 100, ERROR = 101;
    // message types
    public static final int ACK = 1, NACK = 2, DATA_UPLOAD = 3, LOG_UPLOAD = 4, CONFIG_REQUEST = 6, CONFIG = 7, COMMAND = 8,
            LOG_REQUEST = 9, HEALTH_INFO_REQUEST = 10, HEALTH_INFO = 11, COMMAND_RESPONSE = 12, ALERT = 13,
            CERTIFICATE_RENEWAL = 14, CERTIFICATE_RENEWAL_RESPONSE = 15;
    /**
     * The field of the message that carries a payload of each type.
     */
    private static final Map<Integer, Integer> PAYLOAD_FIELD = Map.of(DATA_UPLOAD, 3, LOG_UPLOAD, 4, NACK, 5, CONFIG, 6,
            COMMAND, 7, HEALTH_INFO, 8, COMMAND_RESPONSE, 9, ALERT, 10, CERTIFICATE_RENEWAL, 11, LOG_REQUEST, 15);

    private static SSLServerSocket server;
    private static PrivateKey rootKey;
    private static PrivateKey serverKey;
    private static X509Certificate rootCert;
    private static final Map<String, String> hubIdByMcdId = new ConcurrentHashMap<String, String>();
    private static final Map<String, Hub> hubs = new ConcurrentHashMap<String, Hub>();
    private static final AtomicInteger nextId = new AtomicInteger(1000000);
    private static final AtomicInteger nextSerial = new AtomicInteger(2);

    /**
     * What the server holds for one hub.
     */
    public static final class Hub {
        public final String hubId;
        public final String mcdId;
        /** Every message the hub sent, in order. */
        public final List<Proto> received = new CopyOnWriteArrayList<Proto>();
        /** The plain data of each uploaded reading. */
        public final List<byte[]> readings = new CopyOnWriteArrayList<byte[]>();
        /** The configuration served on the hub's request (a Config body); null serves a default. */
        public volatile byte[] config;
        private final BlockingQueue<Proto> outbox = new LinkedBlockingQueue<Proto>();
        private volatile boolean connected;

        Hub(String hubId, String mcdId) {
            this.hubId = hubId;
            this.mcdId = mcdId;
        }

        public boolean isConnected() {
            return connected;
        }

        /** The messages of one type the hub sent. */
        public List<Proto> received(int type) {
            List<Proto> list = new ArrayList<Proto>();
            for (Proto message : received) {
                if (message.getInt(2) == type) {
                    list.add(message);
                }
            }
            return list;
        }
    }

    private HubServer() {
    }

    /**
     * Starts the server once per process and gives its address, "localhost:port".
     */
    public static synchronized String start() {
        if (server == null) {
            try {
                char[] password = "hubstub".toCharArray();
                KeyStore all = KeyStore.getInstance("PKCS12");
                try (InputStream in = HubServer.class.getResourceAsStream("hub-server.p12")) {
                    if (in == null) {
                        throw new IllegalStateException("hub-server.p12 is missing: the build makes it with keytool");
                    }
                    all.load(in, password);
                }
                rootKey = (PrivateKey) all.getKey("root", password);
                rootCert = (X509Certificate) all.getCertificate("root");
                serverKey = (PrivateKey) all.getKey("server", password);
                KeyStore identity = KeyStore.getInstance("PKCS12");
                identity.load(null, null);
                identity.setKeyEntry("server", serverKey, password, all.getCertificateChain("server"));
                KeyStore trust = KeyStore.getInstance("PKCS12");
                trust.load(null, null);
                trust.setCertificateEntry("root", rootCert);
                KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
                kmf.init(identity, password);
                TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                tmf.init(trust);
                SSLContext context = SSLContext.getInstance("TLS");
                context.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
                server = (SSLServerSocket) context.getServerSocketFactory().createServerSocket(0, 50, InetAddress.getLoopbackAddress());
                server.setWantClientAuth(true);
            } catch (Exception e) {
                throw new IllegalStateException("hub server stand-in", e);
            }
            Thread acceptor = new Thread(HubServer::accept, "hub-server");
            acceptor.setDaemon(true);
            acceptor.start();
        }
        return address();
    }

    public static String address() {
        return "localhost:" + server.getLocalPort();
    }

    public static Hub hub(String hubId) {
        return hubs.get(hubId);
    }

    /**
     * Queues a message for the hub: the payload goes in the field of its type. Sent while the
     * hub is connected; returns the message id, which the hub's answer carries.
     */
    public static int send(String hubId, int type, Proto payload) {
        int id = nextId.getAndIncrement();
        Proto message = new Proto().put(1, id).put(2, type);
        if (payload != null) {
            message.put(PAYLOAD_FIELD.get(type), payload);
        }
        hubs.get(hubId).outbox.add(message);
        return id;
    }

    /**
     * Issues the hub a new key and certificate and queues them as a certificate renewal.
     */
    public static int renewCertificate(String hubId) throws Exception {
        KeyPair keys = newKeys();
        Proto renewal = new Proto().put(2, chain(issue(keys.getPublic().getEncoded(), hubId)))
                .put(3, keys.getPrivate().getEncoded());
        return send(hubId, CERTIFICATE_RENEWAL, renewal);
    }

    private static void accept() {
        while (true) {
            try {
                SSLSocket socket = (SSLSocket) server.accept();
                Thread session = new Thread(() -> serve(socket), "hub-session");
                session.setDaemon(true);
                session.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private static void serve(SSLSocket socket) {
        try (SSLSocket s = socket) {
            DataInputStream in = new DataInputStream(s.getInputStream());
            DataOutputStream out = new DataOutputStream(s.getOutputStream());
            Frame frame = Frame.read(in);
            if (frame.type != VERSION) {
                error(out, 1, "version expected");
                return;
            }
            boolean supported = Proto.parse(frame.body).getInt(1) == 1;
            Frame.write(out, VERSION_RESPONSE, new Proto().put(1, supported ? 1 : 2).toBytes());
            if (!supported) {
                return;
            }
            frame = Frame.read(in);
            if (frame.type == AUTHENTICATION_REQUEST) {
                authenticate(Proto.parse(frame.body), out);
            } else if (frame.type == INIT_REQUEST) {
                String hubId = Proto.parse(frame.body).getString(1);
                Hub hub = hubId == null ? null : hubs.get(hubId);
                if (hub == null || !hubId.equals(clientName(s))) {
                    error(out, 3, "unknown hub " + hubId);
                    return;
                }
                Frame.write(out, INIT_RESPONSE, new Proto().put(1, 1).toBytes());
                session(hub, in, out);
            } else {
                error(out, 1, "authentication or init expected");
            }
        } catch (Exception e) {
            // the connection ended
        }
    }

    /**
     * A hub signs in with its application id, device id and code; it gets its hub id, a key and a
     * certificate chain. The same device keeps its hub id.
     */
    private static void authenticate(Proto request, DataOutputStream out) throws Exception {
        String authCode = request.getString(1);
        String mcdId = request.getString(2);
        String appId = request.getString(3);
        if (isEmpty(authCode) || isEmpty(mcdId) || isEmpty(appId)) {
            Frame.write(out, AUTHENTICATION_RESPONSE, new Proto().put(1, 2).toBytes());
            return;
        }
        String hubId = hubIdByMcdId.computeIfAbsent(mcdId, id -> UUID.randomUUID().toString());
        hubs.computeIfAbsent(hubId, id -> new Hub(id, mcdId));
        KeyPair keys = newKeys();
        Proto response = new Proto().put(1, 1).put(2, chain(issue(keys.getPublic().getEncoded(), hubId)))
                .put(4, hubId).put(5, keys.getPrivate().getEncoded());
        Frame.write(out, AUTHENTICATION_RESPONSE, response.toBytes());
    }

    private static void session(Hub hub, DataInputStream in, DataOutputStream out) throws IOException {
        hub.connected = true;
        Thread writer = new Thread(() -> {
            try {
                while (true) {
                    Proto message = hub.outbox.poll(1, TimeUnit.SECONDS);
                    if (message != null) {
                        Frame.write(out, SERVER_MESSAGE, message.toBytes());
                    }
                }
            } catch (Exception e) {
                // the session ended
            }
        }, "hub-session-writer");
        writer.setDaemon(true);
        writer.start();
        try {
            while (true) {
                Frame frame;
                try {
                    frame = Frame.read(in);
                } catch (SocketTimeoutException e) {
                    continue;
                }
                if (frame.type != CLIENT_MESSAGE || frame.body.length == 0) {
                    // an empty client frame is the hub's sign of life
                    continue;
                }
                Proto message = Proto.parse(frame.body);
                hub.received.add(message);
                int type = message.getInt(2);
                if (type != ACK && type != NACK) {
                    Frame.write(out, SERVER_MESSAGE, new Proto().put(1, message.getInt(1)).put(2, ACK).toBytes());
                }
                if (type == CONFIG_REQUEST) {
                    send(hub.hubId, CONFIG, hub.config != null ? Proto.parse(hub.config) : defaultConfig());
                } else if (type == DATA_UPLOAD) {
                    keepReadings(hub, message.getMessage(3));
                }
            }
        } finally {
            hub.connected = false;
            writer.interrupt();
        }
    }

    /**
     * Active from a minute ago for a year, a poll interval of five minutes and health reports
     * every hour, no sensors.
     */
    private static Proto defaultConfig() {
        long now = System.currentTimeMillis() / 1000;
        return new Proto().put(1, now - 60).put(2, now + 365L * 24 * 3600).put(4, 300).put(6, 3600);
    }

    /**
     * Each device data carries the reading key wrapped for the server key; each blob its IV and
     * data.
     */
    private static void keepReadings(Hub hub, Proto upload) {
        for (Proto deviceData : upload.getMessages(1)) {
            try {
                SecretKeySpec key = new SecretKeySpec(unwrap(deviceData.getBytes(2)), "AES");
                for (Proto blob : deviceData.getMessages(5)) {
                    Cipher aes = Cipher.getInstance("AES/CBC/PKCS5Padding");
                    aes.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(blob.getBytes(2)));
                    hub.readings.add(aes.doFinal(blob.getBytes(5)));
                }
            } catch (Exception e) {
                // a reading that does not decrypt is kept only as received
            }
        }
    }

    /**
     * A reading key wrapped for one of the server's certificates.
     */
    private static byte[] unwrap(byte[] wrapped) throws Exception {
        Exception failure = null;
        for (PrivateKey key : new PrivateKey[] {serverKey, rootKey}) {
            try {
                Cipher rsa = Cipher.getInstance("RSA/ECB/OAEPWithSHA-1AndMGF1Padding");
                rsa.init(Cipher.DECRYPT_MODE, key);
                return rsa.doFinal(wrapped);
            } catch (Exception e) {
                failure = e;
            }
        }
        throw failure;
    }

    private static void error(DataOutputStream out, int code, String description) throws IOException {
        Frame.write(out, ERROR, new Proto().put(1, code).put(2, description).toBytes());
    }

    /**
     * The common name of the client certificate, or null without one.
     */
    private static String clientName(SSLSocket socket) {
        try {
            X509Certificate cert = (X509Certificate) socket.getSession().getPeerCertificates()[0];
            String name = cert.getSubjectX500Principal().getName();
            return name.startsWith("CN=") ? name.substring(3) : name;
        } catch (SSLPeerUnverifiedException e) {
            return null;
        }
    }

    private static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }

    private static KeyPair newKeys() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        return generator.generateKeyPair();
    }

    /**
     * The certificate followed by the root, DER-encoded one after the other.
     */
    private static byte[] chain(X509Certificate cert) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(cert.getEncoded());
        out.write(rootCert.getEncoded());
        return out.toByteArray();
    }

    /**
     * A certificate for the public key, named CN=name, valid for a year, signed by the root.
     */
    static X509Certificate issue(byte[] publicKeyInfo, String name) throws Exception {
        byte[] sha256WithRsa = der(0x30, der(0x06, new byte[] {0x2A, (byte) 0x86, 0x48, (byte) 0x86, (byte) 0xF7, 0x0D, 1, 1, 0x0B}),
                new byte[] {5, 0});
        long now = System.currentTimeMillis();
        byte[] tbs = der(0x30, der(0xA0, der(0x02, new byte[] {2})),
                der(0x02, BigInteger.valueOf(nextSerial.getAndIncrement()).toByteArray()), sha256WithRsa,
                rootCert.getSubjectX500Principal().getEncoded(),
                der(0x30, utcTime(now - 60000L), utcTime(now + 365L * 24 * 3600 * 1000)),
                new X500Principal("CN=" + name).getEncoded(), publicKeyInfo);
        Signature signature = Signature.getInstance("SHA256withRSA");
        signature.initSign(rootKey);
        signature.update(tbs);
        byte[] sig = signature.sign();
        byte[] bits = new byte[sig.length + 1];
        System.arraycopy(sig, 0, bits, 1, sig.length);
        Certificate cert = CertificateFactory.getInstance("X.509")
                .generateCertificate(new ByteArrayInputStream(der(0x30, tbs, sha256WithRsa, der(0x03, bits))));
        return (X509Certificate) cert;
    }

    private static byte[] utcTime(long time) {
        SimpleDateFormat format = new SimpleDateFormat("yyMMddHHmmss'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return der(0x17, format.format(new Date(time)).getBytes());
    }

    /**
     * One DER element: the tag, the length, then the parts.
     */
    private static byte[] der(int tag, byte[]... parts) {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        for (byte[] part : parts) {
            body.write(part, 0, part.length);
        }
        int length = body.size();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(tag);
        if (length < 0x80) {
            out.write(length);
        } else if (length < 0x100) {
            out.write(0x81);
            out.write(length);
        } else {
            out.write(0x82);
            out.write(length >> 8);
            out.write(length);
        }
        out.write(body.toByteArray(), 0, length);
        return out.toByteArray();
    }

    /**
     * One frame: its type byte, its 4-byte big-endian length and its body.
     */
    static final class Frame {
        final int type;
        final byte[] body;

        Frame(int type, byte[] body) {
            this.type = type;
            this.body = body;
        }

        static Frame read(DataInputStream in) throws IOException {
            int type = in.readUnsignedByte();
            byte[] body = new byte[in.readInt()];
            in.readFully(body);
            return new Frame(type, body);
        }

        static void write(DataOutputStream out, int type, byte[] body) throws IOException {
            synchronized (out) {
                out.write(type);
                out.writeInt(body.length);
                out.write(body);
                out.flush();
            }
        }
    }

    /**
     * A protobuf message as its fields: each number with its values in order, varints as Long and
     * length-delimited values as byte[].
     */
    public static final class Proto {
        private final Map<Integer, List<Object>> fields = new LinkedHashMap<Integer, List<Object>>();

        /**
         * Only Integer, Long, Boolean, String, byte[] and Proto values can be encoded here; a
         * Float or Double, which protobuf writes as a fixed-width field, is stored as given and
         * makes toBytes throw a ClassCastException.
         */
        public Proto put(int field, Object value) {
            if (value instanceof Integer) {
                value = ((Integer) value).longValue();
            } else if (value instanceof Boolean) {
                value = (Boolean) value ? 1L : 0L;
            } else if (value instanceof String) {
                value = ((String) value).getBytes(java.nio.charset.StandardCharsets.UTF_8);
            } else if (value instanceof Proto) {
                value = ((Proto) value).toBytes();
            }
            fields.computeIfAbsent(field, f -> new ArrayList<Object>()).add(value);
            return this;
        }

        public boolean has(int field) {
            return fields.containsKey(field);
        }

        /**
         * A field sent more than once gives its first value here, where protobuf takes the last
         * value of a singular number field. A packed repeated number field, which proto3 writes by
         * default, arrives from parse as one byte[] value, so reading it here fails with a
         * ClassCastException. An absent field gives 0, as the protobuf default does.
         */
        public long getLong(int field) {
            return has(field) ? (Long) fields.get(field).get(0) : 0L;
        }

        public int getInt(int field) {
            return (int) getLong(field);
        }

        public byte[] getBytes(int field) {
            return has(field) ? (byte[]) fields.get(field).get(0) : null;
        }

        public String getString(int field) {
            byte[] bytes = getBytes(field);
            return bytes == null ? null : new String(bytes, java.nio.charset.StandardCharsets.UTF_8);
        }

        /**
         * Only the first occurrence of the field is parsed, whereas protobuf merges every
         * occurrence of a singular embedded message into one.
         */
        public Proto getMessage(int field) {
            return has(field) ? parse(getBytes(field)) : new Proto();
        }

        public List<Proto> getMessages(int field) {
            List<Proto> list = new ArrayList<Proto>();
            for (Object value : fields.getOrDefault(field, new ArrayList<Object>())) {
                list.add(parse((byte[]) value));
            }
            return list;
        }

        /**
         * Fields come out in the order they were first put, with each repeated value as its own
         * tag and value. Generated protobuf code writes fields by field number and packs repeated
         * numbers; protobuf parsers accept either form.
         */
        public byte[] toBytes() {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            for (Map.Entry<Integer, List<Object>> entry : fields.entrySet()) {
                for (Object value : entry.getValue()) {
                    boolean varint = value instanceof Long;
                    writeVarint(out, ((long) entry.getKey() << 3) | (varint ? 0 : 2));
                    if (varint) {
                        writeVarint(out, (Long) value);
                    } else {
                        byte[] bytes = (byte[]) value;
                        writeVarint(out, bytes.length);
                        out.write(bytes, 0, bytes.length);
                    }
                }
            }
            return out.toByteArray();
        }

        /**
         * Only wire types 0 and 2 are read here. A 64-bit or 32-bit fixed field throws
         * IllegalArgumentException, where protobuf parsers read it.
         */
        public static Proto parse(byte[] data) {
            Proto message = new Proto();
            ByteArrayInputStream in = new ByteArrayInputStream(data);
            while (in.available() > 0) {
                long tag = readVarint(in);
                int wireType = (int) (tag & 7);
                if (wireType == 0) {
                    message.put((int) (tag >>> 3), readVarint(in));
                } else if (wireType == 2) {
                    byte[] bytes = new byte[(int) readVarint(in)];
                    // A declared length that runs past the end of the data is not rejected as
                    // protobuf would reject it. The read stops at the end, and the rest of the
                    // array stays zero.
                    in.read(bytes, 0, bytes.length);
                    message.put((int) (tag >>> 3), bytes);
                } else {
                    throw new IllegalArgumentException("wire type " + wireType);
                }
            }
            return message;
        }

        private static void writeVarint(ByteArrayOutputStream out, long value) {
            while ((value & ~0x7FL) != 0) {
                out.write((int) ((value & 0x7F) | 0x80));
                value >>>= 7;
            }
            out.write((int) value);
        }

        private static long readVarint(ByteArrayInputStream in) {
            long value = 0;
            for (int shift = 0; ; shift += 7) {
                int b = in.read();
                if (b < 0) {
                    throw new IllegalArgumentException("truncated varint");
                }
                value |= (long) (b & 0x7F) << shift;
                if ((b & 0x80) == 0) {
                    return value;
                }
            }
        }

        @Override
        public String toString() {
            // Prints only the field numbers, not the field values that a generated protobuf
            // message's toString shows in text format.
            return fields.keySet().toString();
        }
    }
}
