/*
 * Outcome of one validated frame: type 0 carries a UserEvent and type 3 an acknowledgement. The
 * adapter reads type and event directly.
 */
package com.belsato.vh.md.asthmapolis;

import com.belsato.vh.device.codec.AuxCodec;
import com.belsato.vh.device.codec.AuxStatus;

public final class ParsedFrame {

    UserEvent event = null;
    int type;

    private AuxCodec.Handler auxHandler = null;

    private AuxStatus.Reader auxStatus = null;

    private Acknowledgement acknowledgement = null;

    ParsedFrame(Acknowledgement acknowledgement) {
        this.type = 3;
        this.acknowledgement = acknowledgement;
    }

    ParsedFrame(UserEvent event) {
        this.type = 0;
        this.event = event;
    }

}
