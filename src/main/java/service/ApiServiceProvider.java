package service;

/**
 * Provider of API services that HttpCoreManager creates on first use.
 */
public interface ApiServiceProvider {
}
