/*
 * Room row for one recent city, keyed by its waypoint ID, so each ID keeps one row.
 */
package com.dorvero.xssecure.trackmybus.room

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "recent_city")
class RecentCity(
    @PrimaryKey
    var routeWayPointID: String,
    @ColumnInfo(name = "source")
    var source: String?,
    @ColumnInfo(name = "address")
    var address: String?
)
