package app.di

object DateAwareEntityEquality : (t0.a_2, t0.a_2) -> Boolean {

  /**
   * Plain equals on t0.a_2; no field is compared separately.
   */
  override fun invoke(entity: t0.a_2, other: t0.a_2): Boolean = entity == other
}
