/*
 * Copies a map into a LinkedHashMap ordered by ascending value, by sorting a list of its entries
 * with a value comparator.
 */
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Map helpers;
 ** sortByValue gives a copy of the map in ascending order of its values
*/
public class MapUtil {

    public static Map sortByValue( Map map ) {
	List entries=new ArrayList( map.entrySet() );
	Collections.sort( entries, new Comparator() {
		public int compare( Object o1, Object o2 ) {
		    // Values must be Comparable and comparable to each other; a null value here throws
		    // NullPointerException. Collections.sort is stable, so equal values keep the source
		    // map's order.
		    Comparable v1=(Comparable)((Map.Entry)o1).getValue();
		    return v1.compareTo( ((Map.Entry)o2).getValue() );
		}
	    });

	// LinkedHashMap keeps insertion order, so the sorted order lasts.
	Map sorted=new LinkedHashMap();
	Iterator i=entries.iterator();
	while( i.hasNext() ) {
	    Map.Entry entry=(Map.Entry)i.next();
	    sorted.put( entry.getKey(), entry.getValue() );
	}
	return sorted;
    }
}
