/*
 * Names the five steps of a DayPak session and maps each handshake step to the step that follows
 * it.
 */
package com.belsato.vh.medical.impakhealth;

import java.util.EnumMap;
import java.util.Map;

/**
 * The steps of a DayPak session and the step that follows each handshake step.
 */
final class SessionProtocol {

    enum SessionStep {
        UNSECURED_SESSION,
        READING_SECURITY_ID,
        READING_CHALLENGE,
        WRITING_RESPONSE,
        SECURED_SESSION
    }

    /**
     * Only the three handshake steps have entries: READING_SECURITY_ID leads to READING_CHALLENGE,
     * then to WRITING_RESPONSE, then to SECURED_SESSION. A lookup of UNSECURED_SESSION or
     * SECURED_SESSION returns null.
     */
    static final Map<SessionStep, SessionStep> stageSteps = new EnumMap<>(SessionStep.class);

    static {
        stageSteps.put(SessionStep.READING_SECURITY_ID, SessionStep.READING_CHALLENGE);
        stageSteps.put(SessionStep.READING_CHALLENGE, SessionStep.WRITING_RESPONSE);
        stageSteps.put(SessionStep.WRITING_RESPONSE, SessionStep.SECURED_SESSION);
    }

    private SessionProtocol() {
    }
}
