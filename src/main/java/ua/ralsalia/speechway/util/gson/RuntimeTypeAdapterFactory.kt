package ua.ralsalia.speechway.util.gson

/**
 * The Gson extras' polymorphic type adapter factory (served as org.danilopianini:gson-extras).
 */
typealias RuntimeTypeAdapterFactory<T> = com.google.gson.typeadapters.RuntimeTypeAdapterFactory<T>
