package com.belmenix.icantwakeup.ui.alarm.briralio

import briralio.BaseBriraLioActivity

/**
 * All behaviour is inherited from BaseBriraLioActivity.
 */
class MainTaskBriraLioActivity : BaseBriraLioActivity()
