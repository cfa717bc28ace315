package com.belsato.vh.content;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.belsato.vh.device.model.Command;
import com.belsato.vh.device.model.CommandResponse;
import com.belsato.vh.device.model.DeviceType;
import com.belsato.vh.device.model.RenewalResult;
import com.belsato.vh.utility.Logger;

import java.util.LinkedHashSet;

/**
 * This class manages configuration commands in the system
 *
 */
public final class CommandsManager {

    private Context context;

    /**
     * Every provider call builds its URI and resolver from this context, so it must stay usable
     * for as long as the manager is used.
     */
    public CommandsManager(Context context) {
        this.context = context;
    }

    /**
     * Inserts a sensor command to the DB
     *
     * @param command the raw command bytes
     * @param messageId the message id of the command
     * @param sensorId the sensor the command is meant for
     *
     * @return the uri referencing the inserted command.
     */
    public final Uri insertCommand(byte[] command, int messageId, int sensorId) {
        ContentValues values = new ContentValues();
        values.put("command", command);
        // Tagging the row with the sensor type lets deleteSensorCommands and getCommandsForSensor
        // find it through the commandType column.
        values.put("commandType", DeviceType.SENSOR.getValue());
        values.put("messageId", messageId);
        values.put("sensorId", sensorId);

        Uri uri = VirtualHubProvider.getCommandsUri(context);
        return context.getContentResolver().insert(uri, values);
    }

    /**
     * Delete a command from the DB
     *
     * @param commandId The id of the command to be deleted.
     * @return the number of deleted commands
     */
    public final int deleteCommand(long commandId) {
        // The id is bound as a selection argument rather than written into the where clause, so it
        // is always matched as a value.
        String[] selectionArgs = { Long.toString(commandId) };
        Uri uri = VirtualHubProvider.getCommandsUri(context);
        int count = context.getContentResolver().delete(uri, "_id=?",
                selectionArgs);
        Logger.v("CommandsManager", "# of commands deleted " + count);
        return count;
    }

    /**
     * Delete all sensor commands from the DB
     *
     * @return the number of deleted commands
     */
    public final int deleteSensorCommands() {
        // Removes every sensor-type command for all sensors, not just one sensor.
        String[] selectionArgs = { Integer.toString(DeviceType.SENSOR
                .getValue()) };
        Uri uri = VirtualHubProvider.getCommandsUri(context);
        int count = context.getContentResolver().delete(uri,
                "commandType=?", selectionArgs);
        Logger.v("CommandsManager", "# of commands deleted " + count);
        return count;
    }

    /**
     * @param sensorId the sensor whose commands are read
     * @return LinkedHashSet Saved commands for a sensor
     */
    public final LinkedHashSet getCommandsForSensor(long sensorId) {
        // The set keeps the "_id ASC" order of the query, so the oldest command comes first.
        LinkedHashSet result = new LinkedHashSet();

        int type = DeviceType.SENSOR.getValue();

        String[] selectionArgs = { Long.toString(sensorId), Integer.toString(type) };

        Uri uri = VirtualHubProvider.getCommandsUri(context);
        // Both conditions must match. With no matching rows, or a null cursor, the result is an
        // empty set.
        Cursor cursor = context.getContentResolver().query(uri, null,
                "sensorId=? AND commandType=?",
                selectionArgs, "_id ASC");
        if (cursor != null) {
            // moveToFirst is false on an empty cursor, so the do-while loop only runs when there
            // is at least one row.
            if (cursor.moveToFirst()) {
                do {
                    byte[] command = cursor.getBlob(cursor
                            .getColumnIndex("command"));
                    long id = cursor.getLong(cursor.getColumnIndex("_id"));
                    int sId = cursor.getInt(cursor.getColumnIndex("sensorId"));
                    // messageId is not stored on the Command. It is passed next to it, along with
                    // the row id.
                    int messageId = cursor.getInt(cursor
                            .getColumnIndex("messageId"));
                    String deviceClass = cursor.getString(cursor
                            .getColumnIndex("deviceClassName"));
                    DeviceType cType = DeviceType.fromValue(cursor
                            .getInt(cursor.getColumnIndex("commandType")));

                    Command cmd = new Command();
                    cmd.setCommand(command);
                    cmd.setCommandType(cType);
                    cmd.setSensorId(sId);
                    cmd.setDeviceClassName(deviceClass);

                    result.add(new ConfigEntry(cmd, messageId, id));
                } while (cursor.moveToNext());
            }
            // The cursor is closed only after the loop has finished.
            cursor.close();
        }
        return result;
    }

    /**
     * @return LinkedHashSet All saved command responses
     */
    public final LinkedHashSet getAllResponses() {
        LinkedHashSet result = new LinkedHashSet();

        Uri uri = VirtualHubProvider.getCommandResponsesUri(context);
        Cursor cursor = context.getContentResolver().query(uri, null, null,
                null, "_id ASC");
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    SavedCommandResponse response = readResponse(cursor);
                    result.add(response);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return result;
    }

    /**
     * Inserts response to a command to the DB
     *
     * @param resultCode the type of the response
     * @param response the raw response bytes, may be null
     * @param desc the response description, may be null
     * @param sensorId the sensor the response belongs to
     * @param messageId the message id of the response
     *
     * @return the uri referencing the inserted command response.
     */
    public final Uri insertResponse(RenewalResult resultCode, byte[] response,
            String desc, long sensorId, int messageId) {
        ContentValues values = new ContentValues();
        // The result is stored as its numeric code, and readResponse turns it back with
        // RenewalResult.fromCode.
        values.put("type", resultCode.getCode());
        values.put("messageId", messageId);
        values.put("sensorId", sensorId);

        // A null response or description is left out of the insert, so that column gets whatever
        // the provider stores by default.
        if (response != null) {
            values.put("response", response);
        }

        if (desc != null) {
            values.put("description", desc);
        }

        Uri uri = VirtualHubProvider.getCommandResponsesUri(context);
        return context.getContentResolver().insert(uri, values);
    }

    /**
     * @param cursor cursor positioned on a command response row
     * @return SavedCommandResponse
     */
    private static SavedCommandResponse readResponse(Cursor cursor) {
        // This reads only the row the cursor is on and does not move the cursor. sensorId is not
        // read back.
        int resultCode = cursor.getInt(cursor.getColumnIndex("type"));
        byte[] response = cursor.getBlob(cursor.getColumnIndex("response"));
        String description = cursor.getString(cursor
                .getColumnIndex("description"));
        long id = cursor.getLong(cursor.getColumnIndex("_id"));
        int messageId = cursor.getInt(cursor.getColumnIndex("messageId"));

        CommandResponse cmdRsp = new CommandResponse();
        cmdRsp.setResponse(response);
        cmdRsp.setDescription(description);
        cmdRsp.setResponseType(RenewalResult.fromCode(resultCode));

        SavedCommandResponse savedResponse = new SavedCommandResponse(cmdRsp,
                messageId, id);
        return savedResponse;
    }

    /**
     * @param sensorId the sensor whose responses are read
     * @return LinkedHashSet Saved command responses for a sensor
     */
    public final LinkedHashSet getResponsesForSensor(long sensorId) {
        // Same as getAllResponses, but only for one sensor, in "_id ASC" order.
        LinkedHashSet result = new LinkedHashSet();

        String[] selectionArgs = { Long.toString(sensorId) };
        Uri uri = VirtualHubProvider.getCommandResponsesUri(context);
        Cursor cursor = context.getContentResolver().query(uri, null,
                "sensorId=?", selectionArgs, "_id ASC");
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    SavedCommandResponse response = readResponse(cursor);
                    result.add(response);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return result;
    }
}
