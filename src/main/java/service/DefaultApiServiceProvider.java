package service;

/**
 * The ApiServiceProvider HttpCoreManager uses when none is set.
 */
public class DefaultApiServiceProvider implements ApiServiceProvider {
}
