package com.belmenix.icantwakeup.ui.alarm.briralio

import briralio.BaseBriraLioActivity

/**
 * Same inherited behaviour as MainTaskBriraLioActivity, under a separate class name.
 */
class SeparateTaskBriraLioActivity : BaseBriraLioActivity()
