package com.didichuxing.swarm.toolkit;

/**
 * The tracking service of the module framework, registered by the app.
 */
public interface OmegaService {
}
