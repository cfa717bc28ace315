package com.renlevel.device;

import android.bluetooth.BluetoothSocket;
import android.util.Log;

import com.renlevel.device.RenlevelPacket.RenlevelCommand;
import com.belsato.vh.utility.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

/**
 * Talks to the spirometer over one Connection. deviceModel starts as Unknown, so until
 * identifyDevice succeeds the only reply that passes validation is DeviceIdentification.
 */
public class RenlevelClient {
    
    static {
        // This runs once when the class loads and applies to every BytePacket logged afterwards,
        // not only this client's.
        BytePacket.setLogFormat(BytePacket.ByteLogFormat.CHAR_DEC);
    }
    
    
    /**
     * Instantiates a new renlevel client.
     *
     * @param socket the socket to use
     */
    RenlevelClient(BluetoothSocket socket) {
        try {

            // Both streams come from the same socket, and every send and receive below goes
            // through this one Connection.
            connection = new Connection(socket.getInputStream(), socket.getOutputStream());
            deviceModel = DeviceModel.Unknown;
            
        } catch (IOException ex) {
            Logger.d(TAG, "exception in  ");
            throw new IllegalStateException("Cannot open socket streams", ex);
        }

    }
    
    

    /**
     * Instantiates a new renlevel client.
     *
     */
    RenlevelClient() {
       
        // Starting as Unknown limits validation to DeviceIdentification replies.
        deviceModel = DeviceModel.Unknown;
            
    }

    /** Holds one of deviceModel enum entries */
    private DeviceModel deviceModel;

    /** Used in log messages. */
    public static final String TAG = RenlevelClient.class.getSimpleName();

	/** The connection. */
	private Connection connection;

    /**
     * Validates Packet Checksum (BCC) and Message Identifier.
     * 
     * @param packet The packet to be validated
     * @return Packet is valid
     */
    private boolean validatePacket(RenlevelPacket packet, RenlevelCommand expectedCommand) {
        if (packet == null) {
            Log.e(TAG, "Packet validation failed: Packet is null");
            return false;
        }

        byte[] bytes = packet.getBytes();
        // The last byte carries the BCC, so it must equal the checksum of the packet bytes before
        // anything else in the packet is read.
        boolean isBccCorrect = RenlevelPacket.checksum(bytes) == bytes[bytes.length - 1];
        if (!isBccCorrect) {
            Log.e(TAG, "Packet validation failed: Invalid BCC");
            return false;
        }

        RenlevelCommand command = packet.getCommand();
        boolean isIdentifierCorrect = false;
        if (command != null) {
            // The accepted list depends on the current model. Before identification it is
            // Unknown's list, which holds only DeviceIdentification.
            for (RenlevelCommand supportedCommand : deviceModel.getSupportedCommands()) {
                if (supportedCommand.equals(command)) {
                    isIdentifierCorrect = true;
                    break;
                }
            }
        }
        if (!isIdentifierCorrect) {
            Log.e(TAG, "Packet validation failed: Message Identifier equal " +
                RenlevelPacket.getCommandCode(packet.getBytes()) + " is not supported");
            return false;
        }

        // This runs after the supported-list check, so an unknown identifier is logged as
        // unsupported rather than as a mismatch.
        if (!packet.getCommand().equals(expectedCommand)) {
            Log.e(TAG, "Packet validation failed: Message Identifier is " +
                packet.getCommand() + " while " + expectedCommand + " was expected");
            return false;
        }
        
        return true;
    }

    
    
	/**
	 * Checks if ends with end packet.
	 *
	 * @param data the data
	 * @return true, if ends with end packet
	 */
	static boolean endsWithEndPacket(List<RenlevelPacket> data) {
        // A null or empty list gives false. Only the last packet is checked, so an end packet
        // earlier in the list is not detected.
        return data!=null && data.size()!=0 && PacketStream.isEndPacket(data.get(data.size() - 1));
    }

	/**
	 * Count readings.
	 *
	 * @param data the data
	 * @return the int
	 */
	static int countReadings(LinkedList<RenlevelPacket> data) {
        if(data==null)
            return 0;
        else
            return endsWithEndPacket(data) ? data.size() - 1 : data.size();
    }
    
    /**
     * Reads one packet from input stream. If the packet was read, it is validated and confirmed with
     * ACK or NAK. In case the packet is not valid, a new packet is read. It happens
     * up to AttemptsCount times.
     * 
     * @return Packet read from the input stream
     * @throws IOException when associated input stream throws IOException
     */
    private RenlevelPacket receivePacket(RenlevelCommand expectedCommand) throws IOException {
    	
    	if(expectedCommand==null)
    		throw new IOException("Unsupported command type");
        RenlevelPacket packet;
        // Each invalid packet is answered with NAK and a fresh packet is read. After the third
        // invalid one the exchange is abandoned with an IOException.
        final int AttemptsCount = 3;

        for (int i = 0; i < AttemptsCount; i++) {
            packet = new RenlevelPacket(connection.getInputStream());

           if(!expectedCommand.equals(RenlevelPacket.RenlevelCommand.ViewMemory))  Log.i(TAG, "Received: " + packet);
            if (validatePacket(packet, expectedCommand)) {
                // ACK is sent before returning so the device does not retransmit a packet that was
                // accepted.
                sendAckOrNak(true);
                return packet;
            }

            sendAckOrNak(false);
            Log.i(TAG, "Sent: " + "NAK");
        }

        throw new IOException("Too many invalid packets received");
    }

    /**
     * This method is used to send a packet via a specified stream. Note, that sending single ACK or
     * NAK is done with sendAckOrNak().
     * 
     * @param packet the packet
     * @return True for ACK, False for NAK, NULL for no confirmation signal
     * @throws IOException Signals an I/O exception of some sort has occurred.
     */
	private Boolean sendPacket(RenlevelPacket packet) throws IOException {
        OutputStream outputStream = connection.getOutputStream();
        outputStream.write(packet.getBytes());
        outputStream.flush();
        String packetAsString = packet.toString();
        Log.i(TAG, "Sent: " + packetAsString);

        BytePacket response;
        InputStream inputStream = connection.getInputStream();
        // If nothing arrives in time, null is returned instead of throwing, and each caller
        // decides whether silence is an error.
        if (StreamReader.awaitAvailable(inputStream)) {
            // Exactly one byte is read as the confirmation.
            response = new BytePacket(inputStream, 1);
        } else {
            return null;
        }

        // 6 is the ASCII ACK control code and 21 is NAK.
        if (response.equals(new BytePacket(new byte[] { 6 }))) {
            return true;
        } else if (response.equals(new BytePacket(new byte[] { 21 }))) {
            return false;
        } else {
            // Any other byte is treated as a protocol error rather than as NAK.
            throw new IOException("Single either ACK or NACK expected, received: "
                + response);
        }
    }

    /**
     * Used to send ACK or NAK.
     * 
     * @param isAck Should ACK be sent? (false sends NAK)
     * @throws IOException Signals an I/O exception of some sort has occurred
     */
    private void sendAckOrNak(boolean isAck) throws IOException {

        // These are the same ACK (6) and NAK (21) bytes that sendPacket expects from the device.
        byte[] packet = (isAck ? new BytePacket(new byte[] { 6 }) : new BytePacket(new byte[] { 21 }))
            .getBytes();
        connection.getOutputStream().write(packet);
        connection.getOutputStream().flush();
    }

    /**
     * Performs Device Identification Procedure.
     * 
     * @return Was the procedure successful?
     * @throws IOException Signals an I/O exception of some sort has occurred
     */
    public final boolean identifyDevice() throws IOException {
        Log.i(TAG, "Performing Device Identification Procedure");
        // The request carries the current model's identifier, which is Unknown's 'V' before
        // identification.
        RenlevelPacket packetToSend = new RenlevelPacket(deviceModel.getIdentifier(), (byte) 'V',
            RenlevelPacket.RenlevelCommand.DeviceIdentification);

        Boolean confirmation = sendPacket(packetToSend);
        // Both a timeout and a NAK return false here, whereas the other procedures throw.
        if (confirmation != null && confirmation) {
            // ACK received
            RenlevelPacket response = receivePacket(packetToSend.getCommand());

            Byte identifier = RenlevelPacket.getDeviceIdentifier(response.getBytes()).byteValue();
            // From here on, validatePacket checks replies against the new model's command list. If
            // the result is Unknown, the method throws with deviceModel still Unknown.
            deviceModel = DeviceModel.fromIdentifier(identifier);
            if (deviceModel == DeviceModel.Unknown) {
                throw new IOException("Device identification failed. Unsupported Device Identifier: " +
                    BytePacket.formatByte(identifier, BytePacket.getLogFormat()));
            }

            Log.i(TAG, "Device identified as: " + deviceModel.getDisplayName() +
                " (Device Identifier: " +
                BytePacket.formatByte(deviceModel.getIdentifier(), BytePacket.getLogFormat()) + ")");
            return true;

        } else {
            // NAK or no confirmation received
            return false;
        }
    }

    /**
     * Performs Get Battery Level Procedure.
     * 
     * @return Response from the instrument
     * @throws IOException Signals an I/O exception of some sort has occurred
     */
    public final RenlevelPacket getBatteryLevel() throws IOException {
        Log.i(TAG, "Performing Get Battery Level Procedure");
        RenlevelPacket packetToSend = new RenlevelPacket(deviceModel.getIdentifier(), (byte) 'V',
            RenlevelPacket.RenlevelCommand.GetBatteryLevel);

        Boolean confirmation = sendPacket(packetToSend);
        // A timeout is an error here, unlike in identifyDevice and setDateTime.
        if (confirmation == null) {
            throw new IOException("Received no response in time, ACK was expected");
        } else if (confirmation) {
            // ACK received
            return receivePacket(packetToSend.getCommand());
        } else {
            // NAK received
            throw new IOException("Received NAK, ACK was expected");
        }
    }

    /**
     * Performs Get Time Procedure.
     * 
     * @return Response from the instrument
     * @throws IOException Signals an I/O exception of some sort has occurred
     */
    public final RenlevelPacket getTime() throws IOException {
        Log.i(TAG, "Performing Get Time procedure");
        RenlevelPacket packetToSend = new RenlevelPacket(deviceModel.getIdentifier(), (byte) 'V',
            RenlevelPacket.RenlevelCommand.GetTime);

        Boolean confirmation = sendPacket(packetToSend);
        if (confirmation == null) {
            throw new IOException("Received no response in time, ACK was expected");
        } else if (confirmation) {
            // ACK received
            return receivePacket(packetToSend.getCommand());
        } else {
            // NAK received
            throw new IOException("Received NAK, ACK was expected");
        }
    }

    /**
     * This command may be sent to the spirometer to force it out of remote control. 
     * 
     * @throws IOException Signals an I/O exception of some sort has occurred
     */
    public final void exitRemote() throws IOException {
        Log.i(TAG, "Performing Exit Remote Procedure");
        RenlevelPacket packetToSend = new RenlevelPacket(deviceModel.getIdentifier(), (byte) 'V',
            RenlevelPacket.RenlevelCommand.ExitRemote);

        // Only the ACK is expected; no data packet follows this command.
        Boolean confirmation = sendPacket(packetToSend);
        if (confirmation == null) {
            throw new IOException("Received no response in time, ACK was expected");
        } else if (confirmation) {
            // ACK received
        } else {
            // NAK received
            throw new IOException("Received NAK, ACK was expected");
        }
    }

    /**
     * This is the View Memory procedure.
     * 
     * @return Memory readings list
     * @throws IOException Signals an I/O exception of some sort has occurred
     */
    public final LinkedList<RenlevelPacket> viewMemory() throws IOException {
        Log.i(TAG, "Performing View Memory Procedure");
        RenlevelPacket packetToSend = new RenlevelPacket(deviceModel.getIdentifier(), (byte) 'V',
            RenlevelPacket.RenlevelCommand.ViewMemory);

        // send request
        Boolean requestSent = sendPacket(packetToSend);
        if (requestSent == null) {
            throw new IOException("Received no response in time, ACK was expected");
        } else if (requestSent) {
            // ACK received
        } else {
            // NAK received
            throw new IOException("Received NAK, ACK was expected");
        }

        // receive data
        LinkedList<RenlevelPacket> receivedPackets = new LinkedList<RenlevelPacket>();
        RenlevelPacket response;
        // For models without personal best the loop stops after one packet whatever it contains.
        // Other models keep reading until an end packet arrives.
        do {
            response = receivePacket(packetToSend.getCommand());
            if (response != null) {
                receivedPackets.add(response);
            }
        }  while (!PacketStream.isEndPacket(response) && deviceModel.hasPersonalBest()); 

        Log.i(TAG, "Received " + countReadings(receivedPackets) + " readings during View Memory Procedure");
        if (endsWithEndPacket(receivedPackets)) {
            Log.i(TAG, "Received View Memory 'end packet'");
        }
        return receivedPackets;
    }

    /**
     * Sets new Date/Time on the spirometer. 
     * 
     * @return Was the time set correctly?
     * @throws IOException Signals an I/O exception of some sort has occurred
     */
    public final boolean setDateTime() throws IOException {
        Log.i(TAG, "Performing Date/Time Procedure");

        // Preparing data block: Date/Time
        long currentTimeMs = System.currentTimeMillis();
        // The calendar uses the phone's default time zone, so the device receives local wall-clock
        // time.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(currentTimeMs);

        // Locale.US keeps the digits ASCII. The result is 12 characters, two each for year, month,
        // day, hour, minute and second.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyMMddHHmmss", Locale.US);
        dateFormat.setCalendar(calendar);
        String formattedDate = dateFormat.format(calendar.getTime());

        // Each ASCII digit becomes one byte, so the data block is 12 bytes.
        byte[] dataBlock = formattedDate.getBytes();

        RenlevelPacket packetToSend = new RenlevelPacket(deviceModel.getIdentifier(), (byte) 'V',
            RenlevelPacket.RenlevelCommand.SetTime, dataBlock);

        Boolean confirmation = sendPacket(packetToSend);
        // A timeout counts as failure here but does not throw.
        if (confirmation != null && confirmation) {
            // ACK received
            return true;
        } else {
            // NAK or no confirmation received
            Log.e(TAG, "Cannot set time, sent: " + packetToSend + " received: NAK or no confirmation");
            return false;
        }
    }
    
}
