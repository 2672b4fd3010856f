package app.di

import org.kodein.type.TypeReference

/**
 * LocalDataSourceProvider resolves its second dependency through this token's superType.
 */
class AlarmScheduleToken : TypeReference<vg.a_2>()
