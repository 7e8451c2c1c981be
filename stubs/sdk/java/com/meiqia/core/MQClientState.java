// Stand-in for the Meiqia chat SDK's (closed) holder of the conversation target the next chat
// opens with. Real class name not known: the app's copy was obfuscated (com.meiqia.core.ba); this
// name is chosen from its role in utils/MqOpenUtils. Written from that caller.
package com.meiqia.core;

public class MQClientState {

    /** Agent asked for by the next conversation (null: any). */
    public String agentId;
    /** Agent group asked for by the next conversation (null: any). */
    public String groupId;
    /** How the next conversation falls back when the asked-for agent is away. */
    public MQScheduleRule scheduleRule;
}
