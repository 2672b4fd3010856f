package app.taskhost

/**
 * The activity that hosts a task container and opens the help of each task type; the container
 * keeps it as its host.
 */
interface TaskHost {
    fun toQuadaLioHelp()
    fun toMemoryTaskHelp()
    fun toMathTaskHelp()
    fun toOrderTaskHelp()
    fun toMatchTaskHelp()
    fun toQuaneBexHelp()
    fun toRepeatTaskHelp()
    fun toShakeTaskHelp()
}
