/*
 * Declares the Common DI module with six bindings. Three are Providers for ZonedDateTime,
 * ZoneOffset and ZoneId that create a new value on each lookup. One is a Multiton that yields one
 * LocalTimePrecision per ChronoUnit argument, and two are Singletons for RingtonePlayer and Json.
 * Every block runs the same sequence: Bind a type delegate as the lookup key, pick a creator
 * object, read scope and contextType, build the created type, then attach the binding with with.
 * Each delegate pairs the generic token from a TypeReference subclass's superType with the raw
 * Java class.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package app.di

import androidx.lifecycle.LiveData
import app.ringtone.RingtonePlayer
import org.kodein.type.GenericJVMTypeTokenDelegate
import org.kodein.type.JVMTypeToken
import org.kodein.type.typeToken
import org.kodein.di.DI
import org.kodein.di.bindings.Multiton
import org.kodein.di.bindings.Provider
import org.kodein.di.bindings.Singleton
import kotlinx.serialization.json.Json
import org.threeten.bp.ZoneId
import org.threeten.bp.ZoneOffset
import org.threeten.bp.ZonedDateTime
import org.threeten.bp.temporal.ChronoUnit
import time.LocalTimePrecision

internal val commonModule = DI.Module("Common") {
    // The key and the created type come from two different token classes, and both are cast to
    // ZonedDateTime with ZonedDateTime::class.java as the raw class.
    val currentTimeBinder = Bind(
        GenericJVMTypeTokenDelegate(
            typeToken(ClockHolderTokenC().superType) as JVMTypeToken<ZonedDateTime>,
            ZonedDateTime::class.java
        ),
        null, null
    )
    // Provider keeps no instance, so every ZonedDateTime lookup runs this creator again, and two
    // lookups can return different times.
    val currentTimeCreator = CurrentTimeProvider
    val currentTimeContextType = contextType
    val currentTimeType = GenericJVMTypeTokenDelegate(
        typeToken(StateTokenAlt().superType) as JVMTypeToken<ZonedDateTime>,
        ZonedDateTime::class.java
    )
    // The first three bindings use Provider, which takes only a context type, a created type and a
    // creator, and no scope from scope.
    currentTimeBinder.with(Provider(currentTimeContextType, currentTimeType, currentTimeCreator))

    // Unlike the first block, the key and the created type here share one token class,
    // ReplacementTypeToken, cast to ZoneOffset.
    val timestampBinder = Bind(
        GenericJVMTypeTokenDelegate(
            typeToken(ReplacementTypeToken().superType) as JVMTypeToken<ZoneOffset>,
            ZoneOffset::class.java
        ),
        null, null
    )
    val timestampCreator = ZoneOffsetProvider
    val timestampContextType = contextType
    val timestampType = GenericJVMTypeTokenDelegate(
        typeToken(ReplacementTypeToken().superType) as JVMTypeToken<ZoneOffset>,
        ZoneOffset::class.java
    )
    timestampBinder.with(Provider(timestampContextType, timestampType, timestampCreator))

    // ClockFieldTypeToken captures ZoneId, so the key and the created type agree.
    // ClockFieldProvider also runs again on every lookup.
    val clockFieldBinder = Bind(
        GenericJVMTypeTokenDelegate(
            typeToken(ClockFieldTypeToken().superType) as JVMTypeToken<ZoneId>,
            ZoneId::class.java
        ),
        null, null
    )
    val clockFieldCreator = ClockFieldProvider
    val clockFieldContextType = contextType
    val clockFieldType = GenericJVMTypeTokenDelegate(
        typeToken(ClockFieldTypeToken().superType) as JVMTypeToken<ZoneId>,
        ZoneId::class.java
    )
    clockFieldBinder.with(Provider(clockFieldContextType, clockFieldType, clockFieldCreator))

    // Callers must ask for LiveData<*> and pass a ChronoUnit argument to reach this binding. A
    // request for LocalTimePrecision itself does not match this key.
    val liveDataBinder = Bind(
        GenericJVMTypeTokenDelegate(
            typeToken(LiveDataStateToken().superType) as JVMTypeToken<LiveData<*>>,
            LiveData::class.java
        ),
        null, null
    )
    // PrecisionDoubleProvider serves this binding. The binder is keyed by LiveData<*>, while the
    // created type is LocalTimePrecision and the argument type is ChronoUnit.
    val liveDataCreator = PrecisionDoubleProvider
    val liveDataScope = scope
    val liveDataContextType = contextType
    // In the later blocks, explicitContext is called after scope and contextType and before the types are built; keep
    // that order.
    explicitContext
    // Multiton caches by argument value within the scope. The first lookup with ChronoUnit.MINUTES
    // creates an instance, a later MINUTES lookup returns that instance, and SECONDS creates
    // another.
    val liveDataArgumentType = GenericJVMTypeTokenDelegate(
        typeToken(LiveDataArgumentTypeToken().superType) as JVMTypeToken<ChronoUnit>,
        ChronoUnit::class.java
    )
    val liveDataType = GenericJVMTypeTokenDelegate(
        typeToken(LiveDataTypeToken().superType) as JVMTypeToken<LocalTimePrecision>,
        LocalTimePrecision::class.java
    )
    // Unlike the Singleton blocks, Multiton also takes the argument type, which comes before the
    // created type.
    liveDataBinder.with(
        Multiton(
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

    // The key and the created type come from different token classes, RingtonePlayerToken and
    // AlarmRepositoryTypeToken, and both are cast to RingtonePlayer.
    val ringtonePlayerBinder = Bind(
        GenericJVMTypeTokenDelegate(
            typeToken(RingtonePlayerToken().superType) as JVMTypeToken<RingtonePlayer>,
            RingtonePlayer::class.java
        ),
        null, null
    )
    val ringtonePlayerCreator = AlarmSchedulerProvider
    val ringtonePlayerScope = scope
    val ringtonePlayerContextType = contextType
    explicitContext
    val ringtonePlayerType = GenericJVMTypeTokenDelegate(
        typeToken(AlarmRepositoryTypeToken().superType) as JVMTypeToken<RingtonePlayer>,
        RingtonePlayer::class.java
    )
    // Singleton creates the RingtonePlayer on the first lookup in a scope and context and returns
    // that same instance afterwards. The false and true flags are passed identically in every
    // Singleton and Multiton in this module.
    ringtonePlayerBinder.with(
        Singleton(
            ringtonePlayerScope,
            ringtonePlayerContextType,
            false,
            ringtonePlayerType,
            null,
            true,
            ringtonePlayerCreator
        )
    )

    // The key token class is LoggerTypeToken, cast to Json. The created type comes from
    // JsonTypeToken, which captures Json.
    val jsonBinder = Bind(
        GenericJVMTypeTokenDelegate(
            typeToken(LoggerTypeToken().superType) as JVMTypeToken<Json>,
            Json::class.java
        ),
        null, null
    )
    val jsonCreator = JsonProvider
    val jsonScope = scope
    val jsonContextType = contextType
    explicitContext
    val jsonType = GenericJVMTypeTokenDelegate(
        typeToken(JsonTypeToken().superType) as JVMTypeToken<Json>,
        Json::class.java
    )
    // Same shape as the RingtonePlayer block, with JsonProvider as the creator and Json as the
    // type.
    jsonBinder.with(Singleton(jsonScope, jsonContextType, false, jsonType, null, true, jsonCreator))
}
