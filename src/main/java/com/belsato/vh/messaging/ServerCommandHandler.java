/*
 * Acts on commands received from the server according to their type. SENSOR commands are stored
 * through CommandsManager, DA commands are answered at once through the device's CommandsAdapter,
 * HUB commands are ignored, and any other type gets a FAILED reply. Replies go through
 * sendResponse, which stores the response through CommandsManager, the same class
 * CommandResponseUploader reads with getAllResponses, and then starts NetworkService.
 */
package com.belsato.vh.messaging;

import android.content.Context;

import com.belsato.vh.content.CommandsAdapter;
import com.belsato.vh.content.CommandsManager;
import com.belsato.vh.content.ComponentCache;
import com.belsato.vh.content.DeviceManager;
import com.belsato.vh.content.MedicalDevice;
import com.belsato.vh.device.model.Command;
import com.belsato.vh.device.model.CommandResponse;
import com.belsato.vh.device.model.Message2;
import com.belsato.vh.device.model.RenewalResult;
import com.belsato.vh.service.NetworkService;
import com.belsato.vh.utility.Logger;

import java.util.Locale;

public final class ServerCommandHandler {
    private static final String TAG = "ServerMessageHandler";

    /**
     * Always returns 0, whatever the command type or outcome; the message ID taken from commandMsg
     * ties any response to this command.
     */
    public final int handleCommand(Context context, Message2 commandMsg) {
        int messageId = commandMsg.getId();
        Command command = commandMsg.getCommand();
        Logger.d(TAG, "Received command from server:  " + command);
        switch (command.getCommandType()) {
            case SENSOR:
                CommandsManager commandsManager = new CommandsManager(context);

                CommandResponse response = new CommandResponse();

                // A null result from insertCommand means the command was not stored, and a FAILED
                // response is queued at once. On success, the SUCCESS response built here stays a
                // local object, and no response is stored or sent at this point.
                if (commandsManager.insertCommand(
                        command.getCommand(), messageId, command.getSensorId().intValue()) == null) {
                    Logger.e(TAG, "Failed to accept sensor command");
                    response.setResponseType(RenewalResult.FAILED);
                    response.setDescription("Failed to accept sensor command");
                    sendResponse(context, command.getSensorId().intValue(), messageId, response);

                } else {
                    Logger.d(TAG, String.format(
                            "sensor command (%d) has been received for %d",
                            messageId,
                            command.getSensorId()));
                    response.setResponseType(RenewalResult.SUCCESS);
                }
                break;
            case DA:
                DeviceManager deviceManager = new DeviceManager(context);
                CommandResponse daResponse;
                // Unknown sensors and missing adapters are thrown on purpose so that they end in
                // the catch below, like any failure from the adapter, with one FAILED response.
                try {
                    MedicalDevice device = deviceManager.findBySensorId(command.getSensorId());
                    if (device == null) {
                        throw new IllegalArgumentException("Unknown Sensor");
                    }
                    CommandsAdapter ca = findCommandsAdapter(context, device);
                    if (ca == null) {
                        throw new ClassNotFoundException("Unknown Device Adapter");
                    }
                    daResponse = ca.readCommandResponse(command.getCommand(), device.getAddress());
                    // An adapter that returns null is treated as not supporting DA commands rather
                    // than as an error.
                    if (daResponse == null) {
                        daResponse = new CommandResponse();
                        daResponse.setResponseType(RenewalResult.FAILED);
                        daResponse.setDescription("DA commands not supported");
                    }
                } catch (Exception ex) {
                    // For message 42 with an unknown sensor, the description reads "Failed to
                    // process DA command with msgId (42)- Unknown Sensor".
                    String errDescription = String.format(Locale.US,
                            "Failed to process DA command with msgId (%d)- %s", messageId, ex.getMessage());
                    Logger.e(TAG, errDescription);
                    daResponse = new CommandResponse();
                    daResponse.setResponseType(RenewalResult.FAILED);
                    daResponse.setDescription(errDescription);
                }
                // Every DA path, success or failure, ends with exactly one stored response.
                sendResponse(context, command.getSensorId().intValue(), messageId, daResponse);
                break;
            // HUB commands produce no response at all.
            case HUB:
                break;
            default:
                Logger.w(TAG, "Command is not supported");
                CommandResponse nackResponse = new CommandResponse();
                nackResponse.setResponseType(RenewalResult.FAILED);
                nackResponse.setDescription("Command is not supported");
                // getSensorId is still dereferenced here, so an unsupported command needs a sensor
                // ID too.
                sendResponse(context, command.getSensorId().intValue(), messageId, nackResponse);
                break;
        }

        return 0;
    }

    /**
     * Send an application-level response for a command.
     * @param context The context.
     * @param sensorId The sensor ID.
     * @param messageId The ID of the command message.
     * @param response The application-level response.
     */
    private static void sendResponse(Context context,
                              long sensorId,
                              int messageId,
                              CommandResponse response) {
        // Save to table before sending
        CommandsManager commandsManager = new CommandsManager(context);
        commandsManager.insertResponse(response.getResponseType(), response.getResponse(),
                response.getDescription(), sensorId, messageId);

        NetworkService.start(context);
    }

    /**
     * Looks up the adapter by the class name stored on the device; a null result becomes the
     * ClassNotFoundException handled in handleCommand.
     */
    private synchronized CommandsAdapter findCommandsAdapter(Context context, MedicalDevice md) {
        ComponentCache cache = ComponentCache.getInstance(context);
        String adapterClassName = md.getDiscreteAdapterClassName();
        return cache.getAdapter(adapterClassName);
    }

}
