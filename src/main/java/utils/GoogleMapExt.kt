/*
 * Extension helpers for drawing bus positions and routes on a Google Map and moving its camera.
 * busIcon and toIcon can be chained to turn a text label into a bitmap for the Bitmap overload of
 * addMarker. toRoute asks the Directions service for a route between two points, and positionList
 * flattens that route into points that mPolyline can draw. The camera helpers and getBearing share
 * no state, so each can be called on its own.
 */
package utils

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.location.Location
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.akexorcist.googledirection.DirectionCallback
import com.akexorcist.googledirection.GoogleDirection
import com.akexorcist.googledirection.model.Direction
import com.akexorcist.googledirection.model.Route
import com.dorvero.xssecure.trackmybus.R
import com.dorvero.xssecure.trackmybus.ui.searchbus.color
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.Polyline
import com.google.android.gms.maps.model.PolylineOptions
import android.widget.TextView

fun Activity.busIcon(text:String): View
{
    // The null root means the view is not attached to any parent, so it has no size until toIcon
    // measures and lays it out.
    var lay=LayoutInflater.from(this).inflate(R.layout.marker_bus, null)

    val bus = lay.findViewById(R.id.txtBusName) as TextView
    bus.text=text
    return lay
}
fun View.toIcon(activity:Activity): Bitmap
{

    // Renders this view into a bitmap
    val displayMetrics = DisplayMetrics()
    val windowManager=activity.windowManager
    windowManager.getDefaultDisplay().getMetrics(displayMetrics)
    // The width is fixed at exactly 100 pixels, while the height may grow up to the screen height;
    // on a 1920-pixel-tall screen the view measures at 100 wide and at most 1920 high.
    val param=ViewGroup.LayoutParams(100,ViewGroup.LayoutParams.WRAP_CONTENT)
    this.setLayoutParams(param)
    this.measure(View.MeasureSpec.makeMeasureSpec(param.width, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(displayMetrics.heightPixels, View.MeasureSpec.AT_MOST))
    // Measuring alone does not position the child views, so layout must run before draw or the
    // children may draw at the wrong place.
    this.layout(0, 0, this.measuredWidth, this.measuredHeight)
    this.buildDrawingCache()
    // The bitmap takes the measured size of the view, the same size used for layout.
    val bitmap= Bitmap.createBitmap(this.measuredWidth, this.measuredHeight,  Bitmap.Config.ARGB_8888);

    val canvas=Canvas(bitmap)
    this.draw(canvas)
    return bitmap
}

fun GoogleMap.addMarker(position: LatLng?,icon:Int=R.drawable.ic_yellowbus,title:String=""): Marker {
    val options= MarkerOptions()

    // Inside this extension, this call resolves to GoogleMap's own addMarker(MarkerOptions),
    // because members win over extensions, so it does not recurse; a null position throws here.
    var marker=addMarker(options.position(position!!)
            .icon(BitmapDescriptorFactory.fromResource(icon)))
    marker.title=title
    // The info window opens at once, without waiting for a tap.
    marker.showInfoWindow()
    return marker
}

/**
 * Unlike the resource overload, this sets no title and opens no info window.
 */
fun GoogleMap.addMarker(position: LatLng,icon:Bitmap): Marker {
    val options= MarkerOptions()

    return addMarker(options.position(position)
            .icon(BitmapDescriptorFactory.fromBitmap(icon)))
}

fun GoogleMap.bounds(from: LatLng, to: LatLng)
{
    val ll=ArrayList<LatLng>()
    ll.add(from)
    ll.add(to)
    var b=LatLngBounds.builder()
    for (value in ll)
    {
        b=b.include(value)
    }
    // The bounds include both points, with 15 pixels of padding around them; the map must already
    // be laid out, or the Maps SDK throws for this kind of update.
    this.animateCamera(CameraUpdateFactory.newLatLngBounds(b.build(),15))
}

fun GoogleMap.zoomIt(point: LatLng,zoom:Float=15f)
{
    animateCamera(CameraUpdateFactory.newLatLngZoom(point,zoom))
}

fun GoogleMap.zoomMap(point: LatLng,bearing:Float=90f,zoom: Float=15f)
{
    animateCamera(CameraUpdateFactory.newCameraPosition(CameraPosition.Builder()
            .target(point)
            .zoom(zoom)
            .bearing(bearing)
            .build()))
}

/**
 * Only the target and bearing change, because the zoom is copied from the current camera.
 */
fun GoogleMap.zoomMapWithBearing(point: LatLng,bearing:Float=90f)
{
    animateCamera(CameraUpdateFactory.newCameraPosition(CameraPosition.Builder()
            .target(point)
            .zoom(this.cameraPosition.zoom)
            .bearing(bearing)
            .build()))
}

/**
 * Points are joined in list order, and the line is 8 pixels wide.
 */
fun GoogleMap.mPolyline(context: Context,list: ArrayList<LatLng>, color:Int=context.color(R.color.black)): Polyline {
    val polylineOptions=PolylineOptions()
    for (item in list)
    {
        polylineOptions.add(item)
    }
    polylineOptions.color(color)
    polylineOptions.width(8.0f)
    return this.addPolyline(polylineOptions)
}

/**
 * The legs are joined in order into one list, so the route can be drawn as a single polyline.
 */
fun Route.positionList(): ArrayList<LatLng> {
    val list = ArrayList<LatLng>()
    for (leg in this.legList) {
        list.addAll(leg.directionPoint)
    }
    return list
}

fun LatLng.toRoute(end:LatLng, func:(Route)->Unit)
{
    // The request runs asynchronously, so func is called later, from the callback, never before
    // this method returns.
    GoogleDirection.withServerKey("YOUR_DIRECTIONS_API_KEY")
            .from(this)
            .to(end)
            .transitMode("driving")
            .execute(object : DirectionCallback
            {
                // A failed request leaves func uncalled.
                override fun onDirectionFailure(t: Throwable?) {

                }

                override fun onDirectionSuccess(direction: Direction?) {
                    // Only the first route is passed to func; a null direction or route list
                    // throws here, and an empty list (no route found) calls nothing.
                    val routes=direction!!.routeList!!
                    val route=routes.firstOrNull() ?: return
                    func(route)
                }

            })
}

/**
 * bearingTo gives degrees east of true north, from -180 to 180; a point due east of this one gives
 * about 90.
 */
infix fun LatLng.getBearing(endPosition:LatLng):Double
{
    val startPoint=Location("")
    startPoint.latitude=this.latitude
    startPoint.longitude=this.longitude

    val endPoint=Location("")
    endPoint.latitude=endPosition.latitude
    endPoint.longitude=endPosition.longitude

    return startPoint.bearingTo(endPoint).toDouble()
}
