/*
 * Two plain API types: a one-value enum for what a member list is opened for, and a location
 * request whose private fields start at 0, 0 and false and change only through their setters.
 */
package com.daldaren.basicres.api

/** What a group member list is opened for. */
enum class GroupMemberViewType { WORK_AT }

/** A location request: coordinate system, wanted accuracy, and whether an address is wanted. */
class LocationJsBean {
    private var coordinate = 0
    private var targetAccuracy = 0
    private var withReGeocode = false

    fun setCoordinate(coordinate: Int) {
        this.coordinate = coordinate
    }

    fun setTargetAccuracy(targetAccuracy: Int) {
        this.targetAccuracy = targetAccuracy
    }

    fun setWithReGeocode(withReGeocode: Boolean) {
        this.withReGeocode = withReGeocode
    }
}
