package org.quademex.tfs;

/**
 * Interface for wraper classes holding various ConformValues for different Environments.
 */
public interface ConformValueProvider {

    /**
     * Retrieves appropriate ConformValue instance for the provided Environment.
     *
     * @param env Environment in which is the ConformValue requested
     * @return Appropriate ConformValue instance
     */
    ConformValue getConformValue(EvaluationEnvironment env);

}

// end of ConformValueProvider.java
