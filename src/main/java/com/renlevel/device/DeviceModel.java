package com.renlevel.device;

import com.renlevel.device.RenlevelPacket.RenlevelCommand;

/**
 * Information about possible instruments
 * (could be extended with identifiers from other devices).
 */
public enum DeviceModel {

    /** The Copd6 model. */
    Copd6(
        "copd-6",
        'D',
        false,
        new RenlevelCommand[] { RenlevelCommand.DeviceIdentification, RenlevelCommand.ClearMemory,
            RenlevelCommand.SetZones, RenlevelCommand.GetZones, RenlevelCommand.GetBatteryLevel,
            RenlevelCommand.ResetDefaults, RenlevelCommand.GetID, RenlevelCommand.SetTime, RenlevelCommand.GetTime,
            RenlevelCommand.ExitRemote, RenlevelCommand.ViewMemory }),
            
    /** The Asma1 model. */
    Asma1(
            "asma-1",
            'C',
            true,
            new RenlevelCommand[] { RenlevelCommand.DeviceIdentification, RenlevelCommand.ClearMemory,
                RenlevelCommand.SetZones, RenlevelCommand.GetZones, RenlevelCommand.GetBatteryLevel,
                RenlevelCommand.ResetDefaults, RenlevelCommand.GetID, RenlevelCommand.SetTime, RenlevelCommand.GetTime,
                RenlevelCommand.ExitRemote, RenlevelCommand.ViewMemory, RenlevelCommand.SetPersonalBest,
                RenlevelCommand.GetPersonalBest }),
                
    /** The Lung monitor model. */
    LungMonitor(
                    "Lung-Monitor",
                    'F',
                    true,
                    new RenlevelCommand[] { RenlevelCommand.DeviceIdentification, RenlevelCommand.ClearMemory,
                        RenlevelCommand.SetZones, RenlevelCommand.GetZones, RenlevelCommand.GetBatteryLevel,
                        RenlevelCommand.ResetDefaults, RenlevelCommand.GetID, RenlevelCommand.SetTime, RenlevelCommand.GetTime,
                        RenlevelCommand.ExitRemote, RenlevelCommand.ViewMemory, RenlevelCommand.SetPersonalBest,
                        RenlevelCommand.GetPersonalBest }),

    /** The Unknown model. */
    Unknown("Unknown", 'V', false, new RenlevelCommand[] { RenlevelCommand.DeviceIdentification });
    

    /**
     * Instantiates a new device model.
     *
     * @param displayName the display name
     * @param identifier the identifier
     * @param hasPersonalBest the has personal best
     * @param supportedCommands the supported commands
     */
    private DeviceModel(String displayName, char identifier, boolean hasPersonalBest,
        RenlevelCommand[] supportedCommands) {
        // Each model pairs the identifier byte the device reports with the commands whose replies
        // validatePacket accepts.
        this.displayName = displayName;
        // The char is narrowed to a byte. The identifiers used here are single ASCII letters, so
        // nothing is lost.
        this.identifier = (byte) identifier;
        this.hasPersonalBest = hasPersonalBest;
        // The array is stored as given, and getSupportedCommands returns this same array. Changing
        // its contents changes the model for every user.
        this.supportedCommands = supportedCommands;
    }

    /** Human readable device name. */
    private final String displayName;

    /** Code used to identify the instrument. */
    private final byte identifier;

    /** Personal best flag. */
    private final boolean hasPersonalBest;

    /** Set of supported commands. */
    private final RenlevelCommand[] supportedCommands;

    /**
     * Gets the display name.
     *
     * @return human readable device name
     */
    public final String getDisplayName() {
        return displayName;
    }

    /**
     * Gets the identifier.
     *
     * @return code used to identify the instrument
     */
    public final byte getIdentifier() {
        return identifier;
    }

    /**
     * Personal best flag.
     *
     * @return whether or not the associated device allows
     * to know whether the value is personal best
     */
    public final boolean hasPersonalBest() {
        // This flag also decides whether viewMemory reads more than one packet.
        return hasPersonalBest;
    }

    /**
     * Gets the supported commands.
     *
     * @return Set of supported commands.
     */
    public final RenlevelCommand[] getSupportedCommands() {
        return supportedCommands;
    }

    /**
     * Identifies a DeviceModel of the instrument based on its identifier.
     * 
     * @param code Device identifier associated with the instrument
     * @return Instrument's DeviceModel if known, DeviceModel.Unknown otherwise
     */
    public static final DeviceModel fromIdentifier(Byte code) {
        // A null code maps to Unknown.
        if (code != null) {
            // Unknown also has identifier 'V', so a device reporting 'V' resolves to Unknown and
            // identifyDevice then throws.
            for (DeviceModel supported: DeviceModel.values()) {
                // The first matching constant in declaration order wins, so identifiers must stay
                // unique.
                if (supported.identifier == code.byteValue()) {
                    return supported;
                }
            }
        }

        return DeviceModel.Unknown;
    }

}
