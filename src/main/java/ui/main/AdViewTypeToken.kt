package ui.main

import app.alarm.serialization.AdCallback

/**
 * Overrides nothing, so every AdCallback method keeps its inherited behaviour.
 */
class AdViewTypeToken : AdCallback()
