/*
 * Drives a staggered arrow pulse across three levels and publishes every frame on arrowsInfo as a
 * level and alpha pair. Construction builds one rise and fall animator pair per level and chains
 * them into a single AnimatorSet. It then starts that set at once, so observers only see frames
 * that arrive after they attach.
 */
package app.animation.arrows

import android.animation.AnimatorSet
import android.animation.ValueAnimator
import androidx.lifecycle.MutableLiveData

class ArrowsAnimationController {
    val arrowsInfo = MutableLiveData<ArrowsAnimationInfo>()

    init {
        val levels = 3
        // Durations are in milliseconds: a level brightens in 50 ms and fades over a full second.
        val riseSpeed = 50L
        val fallSpeed = 1000L

        val animatorsPairs = ArrayList<AnimatorsPair>(levels)
        for (i in 0 until levels) {
            val riseAnimator = ValueAnimator.ofFloat(0.2f, 1f)
            riseAnimator.duration = riseSpeed
            riseAnimator.addUpdateListener(RisingArrowsUpdateListener(this, i))

            val fallAnimator = ValueAnimator.ofFloat(1f, 0.2f)
            fallAnimator.duration = fallSpeed
            fallAnimator.addUpdateListener(FallingArrowsUpdateListener(this, i))

            animatorsPairs.add(AnimatorsPair(riseAnimator, fallAnimator))
        }

        val globalAnimator = AnimatorSet()
        val builder = globalAnimator.play(animatorsPairs[0].risingAnimation)
        // With a single level, the chain reduces to level 0 rising and then falling.
        if (animatorsPairs.size > 1) {
            builder.before(buildChain(1, animatorsPairs))
        } else {
            builder.before(animatorsPairs[0].fallingAnimation)
        }
        globalAnimator.addListener(CheckCallback())
        globalAnimator.start()
    }

    companion object {
        // Each level rises together with the previous level's fall, then hands over to the next level
        fun buildChain(position: Int, animatorsPairs: ArrayList<AnimatorsPair>): AnimatorSet {
            // Timeline for three levels: rise0 runs 0–50 ms, rise1 with fall0 starts at 170, rise2
            // with fall1 starts at 340, and fall2 starts at 510. Each step starts when the
            // previous rise ends, plus this 120 ms delay. position must be at least 1.
            val interval = 120L
            val animator = AnimatorSet()
            val builder = animator
                    .play(animatorsPairs[position].risingAnimation)
                    .with(animatorsPairs[position - 1].fallingAnimation)
                    .after(interval)

            if (position + 1 < animatorsPairs.size) {
                builder.before(buildChain(position + 1, animatorsPairs))
            } else {
                val finalizerAnimator = AnimatorSet()
                finalizerAnimator.play(animatorsPairs[position].fallingAnimation).after(interval)
                builder.before(finalizerAnimator)
            }

            return animator
        }
    }
}
