package app.di

import androidx.lifecycle.LiveData
import app.ringtone.RingtonePlayer
import org.kodein.type.GenericJVMTypeTokenDelegate
import org.kodein.type.JVMTypeToken
import org.kodein.type.typeToken

/**
 * Module named "Common". Each block gets a binder from d with the bound type, gathers the
 * binding's inputs, then hands the finished binding to binder.a.
 */
internal val commonModule = nh.w_2.g_2("Common") {
    val currentTimeBinder = d(
        GenericJVMTypeTokenDelegate(
            typeToken(CurrentTimeBindingTypeToken().superType) as JVMTypeToken<sh.t_2>,
            sh.t_2::class.java
        ),
        null
    )
    val currentTimeCreator = CurrentTimeProvider
    val currentTimeContextType = a()
    val currentTimeType = GenericJVMTypeTokenDelegate(
        typeToken(CurrentTimeTypeToken().superType) as JVMTypeToken<sh.t_2>,
        sh.t_2::class.java
    )
    // The first three bindings use qh.o_2, which takes only a context type, a created type and a
    // creator, and no scope from b().
    currentTimeBinder.a(qh.o_2(currentTimeContextType, currentTimeType, currentTimeCreator))

    val timestampBinder = d(
        GenericJVMTypeTokenDelegate(
            typeToken(TimestampBindingTypeToken().superType) as JVMTypeToken<sh.r>,
            sh.r::class.java
        ),
        null
    )
    val timestampCreator = TimestampProvider
    val timestampContextType = a()
    val timestampType = GenericJVMTypeTokenDelegate(
        typeToken(TimestampTypeToken().superType) as JVMTypeToken<sh.r>,
        sh.r::class.java
    )
    timestampBinder.a(qh.o_2(timestampContextType, timestampType, timestampCreator))

    val clockFieldBinder = d(
        GenericJVMTypeTokenDelegate(
            typeToken(ClockFieldBindingTypeToken().superType) as JVMTypeToken<sh.q_2>,
            sh.q_2::class.java
        ),
        null
    )
    // Each of these first three blocks uses the same type for the binder and for the created
    // object.
    val clockFieldCreator = ClockFieldProvider
    val clockFieldContextType = a()
    val clockFieldType = GenericJVMTypeTokenDelegate(
        typeToken(ClockFieldTypeToken().superType) as JVMTypeToken<sh.q_2>,
        sh.q_2::class.java
    )
    clockFieldBinder.a(qh.o_2(clockFieldContextType, clockFieldType, clockFieldCreator))

    val liveDataBinder = d(
        GenericJVMTypeTokenDelegate(
            typeToken(LiveDataBindingTypeToken().superType) as JVMTypeToken<LiveData<*>>,
            LiveData::class.java
        ),
        null
    )
    // PrecisionDoubleProvider serves this binding. The binder is keyed by LiveData<*>, while the
    // created type is vc.a_2 and the argument type is wh.k_2.
    val liveDataCreator = PrecisionDoubleProvider
    val liveDataScope = b()
    val liveDataContextType = a()
    // In the later blocks, e() is called after b() and a() and before the types are built; keep
    // that order.
    e()
    val liveDataArgumentType = GenericJVMTypeTokenDelegate(
        typeToken(LiveDataArgumentTypeToken().superType) as JVMTypeToken<wh.k_2>,
        wh.k_2::class.java
    )
    val liveDataType = GenericJVMTypeTokenDelegate(
        typeToken(LiveDataTypeToken().superType) as JVMTypeToken<vc.a_2>,
        vc.a_2::class.java
    )
    // Unlike the qh.v_2 blocks, qh.h_2 also takes the argument type, which comes before the
    // created type.
    liveDataBinder.a(
        qh.h_2(
            liveDataScope,
            liveDataContextType,
            false,
            liveDataArgumentType,
            liveDataType,
            null,
            true,
            liveDataCreator
        )
    )

    val ringtonePlayerBinder = d(
        GenericJVMTypeTokenDelegate(
            typeToken(RingtonePlayerBindingTypeToken().superType) as JVMTypeToken<RingtonePlayer>,
            RingtonePlayer::class.java
        ),
        null
    )
    // AlarmSchedulerProvider creates the RingtonePlayer binding. Its created type comes from
    // AlarmRepositoryTypeToken, whose superType is RingtonePlayer.
    val ringtonePlayerCreator = AlarmSchedulerProvider
    val ringtonePlayerScope = b()
    val ringtonePlayerContextType = a()
    e()
    val ringtonePlayerType = GenericJVMTypeTokenDelegate(
        typeToken(AlarmRepositoryTypeToken().superType) as JVMTypeToken<RingtonePlayer>,
        RingtonePlayer::class.java
    )
    ringtonePlayerBinder.a(
        qh.v_2(
            ringtonePlayerScope,
            ringtonePlayerContextType,
            false,
            ringtonePlayerType,
            null,
            true,
            ringtonePlayerCreator
        )
    )

    val jsonBinder = d(
        GenericJVMTypeTokenDelegate(
            typeToken(JsonBindingTypeToken().superType) as JVMTypeToken<vg.a_2>,
            vg.a_2::class.java
        ),
        null
    )
    val jsonCreator = JsonProvider
    val jsonScope = b()
    val jsonContextType = a()
    e()
    val jsonType = GenericJVMTypeTokenDelegate(
        typeToken(JsonTypeToken().superType) as JVMTypeToken<vg.a_2>,
        vg.a_2::class.java
    )
    // Same shape as the RingtonePlayer block, with JsonProvider as the creator and vg.a_2 as the
    // type.
    jsonBinder.a(qh.v_2(jsonScope, jsonContextType, false, jsonType, null, true, jsonCreator))
}
