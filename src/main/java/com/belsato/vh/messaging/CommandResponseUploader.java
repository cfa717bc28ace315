package com.belsato.vh.messaging;

import android.content.Context;
import android.net.Uri;

import com.belsato.vh.content.CommandsManager;
import com.belsato.vh.content.SavedCommandResponse;
import com.belsato.vh.device.model.CommandResponse;
import com.belsato.vh.content.VirtualHubProvider;
import com.belsato.vh.service.NetworkService;
import com.belsato.vh.utility.Logger;

import java.util.HashSet;
import java.util.Set;

/**
 *  The upload listener for command responses.
 */
public final class CommandResponseUploader implements MessageTask.CompletionListener {

    private static final String TAG = "CommandResponseUploader";

    private static CommandResponseUploader instance;
    /**
     * URIs of responses whose tasks have been executed and have not completed yet. It stops the
     * same row from being uploaded twice at once.
     */
    private HashSet pendingUris;

    private CommandResponseUploader() {
        pendingUris = new HashSet<Uri>();
    }

    /**
     * One shared instance, so every call sees the same pending set.
     */
    public static synchronized CommandResponseUploader getInstance() {
        if (instance == null) {
            instance = new CommandResponseUploader();
        }
        return instance;
    }

    /**
     * Upload command responses in the database to the server.
     *
     * @param context The context.
     * @param service The networking service.
     */
    public synchronized void uploadResponses(Context context, NetworkService service) {
        CommandsManager cm = new CommandsManager(context);
        Set<SavedCommandResponse> responses = cm.getAllResponses();
        Logger.i(TAG, "# of responses found: " + responses.size());
        for (SavedCommandResponse scr : responses) {
            long id = scr.getId();
            int messageId = scr.getMessageId();
            CommandResponse commandResponse = scr.getResponse();
            Uri uri = Uri.withAppendedPath(VirtualHubProvider.getCommandResponsesUri(context), Long.toString(id));
            // Each row is identified by its ID appended to the command responses URI.
            // Locked on the set because onComplete adds and removes entries without holding
            // this object's monitor.
            boolean added;
            synchronized (pendingUris) {
                added = pendingUris.add(uri);
            }
            if (added) {
                CommandResponseTask task = new CommandResponseTask(
                        context, commandResponse, messageId, uri, service);

                task.addCompletionListener(this);
                task.send();
            } else {
                Logger.d(TAG, uri + " is already pending, continue to next");
            }
        }
    }

    @Override
    public final void onComplete(MessageTask task) {
        if (task !=null && task instanceof  CommandResponseTask) {
            CommandResponseTask crt = (CommandResponseTask)task;
            Logger.i(TAG, "command response completed for " + crt.getResponseUri());
            // Remove the item from the pending set
            synchronized (pendingUris) {
                // Removal happens on every completion, whatever the outcome. A row still in the
                // database is sent again on the next uploadResponses call.
                pendingUris.remove(crt.getResponseUri());
            }
        }
    }

}
