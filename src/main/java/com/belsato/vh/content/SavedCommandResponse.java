package com.belsato.vh.content;

import com.belsato.vh.device.model.CommandResponse;

/**
 * This class will hold the information of a command response saved in the system.
 *
 *
 */
public final class SavedCommandResponse {

    private CommandResponse response;

    /**
     * The message id is kept next to the response rather than inside it.
     */
    private int messageId;

    /**
     * This is the row _id of the stored response, as read by CommandsManager.readResponse.
     */
    private long id;

    public SavedCommandResponse(final CommandResponse response,
            int messageId, long id) {
        super();
        this.response = response;
        this.messageId = messageId;
        this.id = id;
    }

    /**
     * Get the response.
     * @return CommandResponse
     */
    public final CommandResponse getResponse() {
        return response;
    }

    /**
     * Get command messageId
     * 
     * @return messageId
     */
    public final int getMessageId() {
        return messageId;
    }

    /**
     * Get id in database
     * 
     * @return id
     */
    public final long getId() {
        return id;
    }

    @Override
    public final String toString() {
        return "SavedCommandResponse{" + "_id=" + id + ", messageId='" + messageId + ", response=" + response + '}';
    }
}
