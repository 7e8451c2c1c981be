// Stand-in for the Meiqia chat SDK's (closed) rule for routing a new conversation to an agent.
// Real class name not known: the app's copy was obfuscated (com.meiqia.core.c_2); this name is
// chosen from its role in utils/MqOpenUtils. Written from that caller; no chat service behind it.
package com.meiqia.core;

public enum MQScheduleRule {
    /** Keep the agent or group that was asked for, even when none is online. */
    REDIRECT_NONE,
    /** Fall back to another agent of the asked-for group. */
    REDIRECT_GROUP,
    /** Fall back to any online agent of the enterprise (the intent builder's default). */
    REDIRECT_ENTERPRISE
}
