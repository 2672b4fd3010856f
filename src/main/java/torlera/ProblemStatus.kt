/*
 * Pairs a start problem identifier with its status.
 */
package torlera

import problems.StartProblemId
import problems.StartProblemStatus

internal data class ProblemStatus(val problemId: StartProblemId, val problemStatus: StartProblemStatus)
