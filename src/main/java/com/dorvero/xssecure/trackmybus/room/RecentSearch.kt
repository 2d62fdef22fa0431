/*
 * Room row for one recent search, keyed by the joined source and destination IDs, with each end's
 * name and ID.
 */
package com.dorvero.xssecure.trackmybus.room

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "recent_search")
class RecentSearch(
    @PrimaryKey
    var key: String,
    @ColumnInfo(name = "source")
    var source: String?,
    @ColumnInfo(name = "src")
    var sourceID: String?,
    @ColumnInfo(name = "destination")
    var destination: String?,
    @ColumnInfo(name = "dest")
    var destinationID: String?
)
