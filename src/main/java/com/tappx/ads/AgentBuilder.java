/*
 * Builds an agent string: a validated SDK id gets its own agent from Constants, and any other id
 * gets the base agent plus an invalid-id suffix.
 */
package com.tappx.ads;

public class AgentBuilder {
    private final SdkIdValidator validator;

    public AgentBuilder(SdkIdValidator validator) {
        this.validator = validator;
    }

    public String buildAgent(String sdkId) {
        // A null result from validate marks the id as invalid.
        if (validator.validate(sdkId) == null) {
            return new StringBuilder().append(getBaseAgent()).append(Constants.invalidIdSuffix()).toString();
        } else {
            return Constants.agentFor(sdkId);
        }
    }

    public String buildDefaultAgent() {
        return getBaseAgent() + Constants.defaultSuffix();
    }

    private String getBaseAgent() {
        return Constants.baseAgent();
    }
}
