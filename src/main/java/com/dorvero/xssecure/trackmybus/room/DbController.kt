/*
 * Room database for recently chosen cities and recent source-destination searches. Its helpers
 * turn DSearchStopped values into rows and pass them to SearchDao. getInstance builds one shared
 * instance on the first call and returns it after that. Queries are allowed on the main thread,
 * and a new row replaces any old row with the same primary key.
 */
package com.dorvero.xssecure.trackmybus.room

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import com.dorvero.xssecure.trackmybus.model.DSearchStopped

@Database(
    entities = arrayOf(RecentCity::class, RecentSearch::class),
    version = 3
)
abstract class DbController : RoomDatabase() {

    abstract fun searchDao(): SearchDao

    fun saveRecentCity(city: DSearchStopped) {
        // Throws if routeWayPointID is null, because it becomes the non-null primary key; saving
        // the same ID again overwrites the earlier row.
        searchDao().setRecentCity(RecentCity(city.routeWayPointID!!, city.source, city.address))
    }

    fun getRecentCity() = searchDao().getRecentCity()

    fun saveRecentSearch(source: DSearchStopped, destination: DSearchStopped) {
        // Both IDs are joined with a "-" between them, so "12"+"345" and "123"+"45" keep apart;
        // a null ID adds "null".
        val key = source.routeWayPointID + "-" + destination.routeWayPointID
        searchDao().setRecentSearch(
            RecentSearch(
                key,
                source.source,
                source.routeWayPointID,
                destination.source,
                destination.routeWayPointID
            )
        )
    }

    fun getRecentSearch() = searchDao().getRecentSearch()


    companion object {
        const val DATABASE_NAME = "track_db_bus"

        var database: DbController? = null

        fun getInstance(context: Context): DbController {
            if (database == null) {
                database = Room
                    .databaseBuilder(context, DbController::class.java, DATABASE_NAME)
                    .allowMainThreadQueries()
                    .fallbackToDestructiveMigration()
                    .build()
            }
            return database!!
        }
    }

}
