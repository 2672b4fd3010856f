package ui.main

import ads.AdCallbacks

/**
 * Overrides nothing, so every AdCallbacks method keeps its inherited behaviour.
 */
class AdViewTypeToken : AdCallbacks()
