/*
 * Declares an activity with no behavior beyond what BaseActivity gives it.
 */
package com.dorvero.xssecure.trackmybus.ui.routes

import com.dorvero.xssecure.trackmybus.BaseActivity

class RouteActivity : BaseActivity() {

}
