/*
 * Implements ChangelogStorage and adds no members of its own.
 */
package app.changelog

import android.content.Context

class ChangelogStorageImpl(context: Context) : ChangelogStorage
