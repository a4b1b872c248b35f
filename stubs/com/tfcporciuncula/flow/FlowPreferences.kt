// Stand-in for flow-preferences under its old package com.tfcporciuncula.flow (not served), written
// for this app: the served com.fredporciuncula.flow.preferences has the same API.
package com.tfcporciuncula.flow

typealias FlowSharedPreferences = com.fredporciuncula.flow.preferences.FlowSharedPreferences
typealias Preference<T> = com.fredporciuncula.flow.preferences.Preference<T>
