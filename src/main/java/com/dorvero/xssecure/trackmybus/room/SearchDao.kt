/*
 * Room reads and inserts for both recent tables: reads come back sorted, and an insert replaces
 * any row with the same primary key.
 */
package com.dorvero.xssecure.trackmybus.room

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface SearchDao {

    @Query("SELECT * FROM recent_city ORDER BY address ASC")
    fun getRecentCity(): List<RecentCity>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun setRecentCity(data: RecentCity)


    /**
     * key is quoted because KEY is an SQL keyword.
     */
    @Query("SELECT * FROM recent_search ORDER BY `key` ASC")
    fun getRecentSearch(): List<RecentSearch>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun setRecentSearch(data: RecentSearch)

}
