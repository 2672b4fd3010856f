package app.changelog

/**
 * Bound in AppModule; no caller reads it.
 */
interface ChangelogStorage
