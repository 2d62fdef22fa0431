/*
 * Resource IDs and background color for one onboarding page.
 */
package com.dorvero.xssecure.trackmybus.ui.app_startup

data class ViewModel(val upImage: Int, val bottomImage: Int, val bgImage: Int, val color: Int)
