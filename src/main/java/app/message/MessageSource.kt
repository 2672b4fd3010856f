package app.message

/**
 * Bound in AppModule (built by MessageProviderSingleton); no caller reads it.
 */
class MessageSource
