package marker;

import org.slf4j.IMarkerFactory;
import org.slf4j.Marker;
import org.slf4j.helpers.BasicMarkerFactory;
import org.slf4j.helpers.Util;
import org.slf4j.impl.StaticMarkerBinder;

/**
 * Holds the {@link IMarkerFactory} bound through org.slf4j.impl.StaticMarkerBinder,
 * falling back to a {@link BasicMarkerFactory} when no binder is present.
 */
public class MarkerFactoryBinder {

  public static IMarkerFactory markerFactory = null;

  static {
    // A missing binder class falls back to BasicMarkerFactory; any other exception is only
    // reported, leaving markerFactory null.
    try {
      markerFactory = bindMarkerFactory();
    } catch (NoClassDefFoundError e) {
      markerFactory = new BasicMarkerFactory();
    } catch (Exception e) {
    	Util.report("Unexpected failure while binding MarkerFactory", e);
    }
  }

  /**
   * NoSuchMethodError is an Error, not an Exception, so it is caught here rather than in the
   * static block. Binders without getSingleton() are read through their SINGLETON field.
   */
  public static IMarkerFactory bindMarkerFactory() throws NoClassDefFoundError {
    try {
      return StaticMarkerBinder.getSingleton().getMarkerFactory();
    } catch (java.lang.NoSuchMethodError e) {
      // fall back to the static field when getSingleton() is missing
      return StaticMarkerBinder.SINGLETON.getMarkerFactory();
    }
  }

  /**
   * Return the bound {@link IMarkerFactory}.
   * 
   * @return IMarkerFactory
   */
  public static IMarkerFactory getMarkerFactory() {
    return markerFactory;
  }

  /**
   * Return a {@link Marker} with the specified name from the bound factory.
   * 
   * @param name
   *                the name of the marker
   * @return marker instance
   */
  public static Marker getMarker(String name) {
    return markerFactory.getMarker(name);
  }

  /**
   * Return a detached {@link Marker} with the specified name from the bound factory.
   * 
   * @param name
   *                name of the marker to be created
   * @return marker instance
   */
  public static Marker getDetachedMarker(String name) {
    return markerFactory.getDetachedMarker(name);
  }


}
