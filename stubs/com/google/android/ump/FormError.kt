// Stand-in for the User Messaging Platform's FormError (user-messaging-platform), which no
// reachable registry serves.
package com.google.android.ump

class FormError(val errorCode: Int, val message: String)
