import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.LineNumberReader;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

/** Look at the session log for open sessions;
 ** this displays for how many sessions the stack was the same
*/
public class OpenSessions {

    
    public static void main(String argv[]) 
	throws IOException {
	if (argv.length == 0) {
	    System.out.println("Usage: java OpenSessions <log-file>");
	    return;
	}

	System.out.println("<html><body><table>");

	// ids of sessions still open, and counters per opening stack
	HashSet openSessions = new HashSet();
	Map openTraces=new HashMap();

	// first pass collects the sessions left open, second pass counts their stacks
	read( openTraces, openSessions, argv[0], false);
	read( openTraces, openSessions, argv[0], true );

	openTraces=MapUtil.sortByValue( openTraces );

	int dumped=0;
	Iterator i=openTraces.keySet().iterator();
	while( i.hasNext() ) {
	    String key=(String)i.next();
	    int opened=((Integer)openTraces.get(key)).intValue();
	    System.out.println("<tr><td valign=top>Counter</td><td>Code Opening the session</td></tr>");
	    System.out.println("<tr><td valign=top>" + opened + "</td><td>" +key + "</td></tr>");
	    // This total equals the number of open sessions whose stack was counted.
	    dumped+=opened;
	}
	System.out.println("</table>");

	System.out.println("Opened found:" + dumped +"<br>");
	System.out.println("</body></html>");

    }

    private final static String SESS="session# ";
    static void read( Map openTraces, HashSet openSessions,
		      String logfilename, boolean justOpened) throws IOException {
	LineNumberReader lr = new LineNumberReader(new BufferedReader(new FileReader( logfilename)));

	while( true ) {
	    String line= lr.readLine();
	    if( line==null) break;
	    int idx;
	    if( (idx=line.indexOf( SESS )) >=0 ) {
		// The id must be followed by a space on the same line, and must be numeric for parseInt.
		int endIdx = line.indexOf( ' ', idx + SESS.length());
		int sessId = Integer.parseInt( line.substring( idx + SESS.length(), endIdx
							       ));

		// Every session line without "opened" counts as a close.
		if ( line.indexOf( "opened") >0 ) {
		    if( justOpened ) {
			// check if it's still open
			if( openSessions.contains( new Integer( sessId))) {
			    // still open
			    lr.readLine(); // skip the line following the session line
			    
			    StringBuffer sb=new StringBuffer();
			    while(true) {
				// Marks before each read so a non-stack line can be pushed back for the outer
				// loop, which may be the next session line. A stack line longer than 65536
				// characters may make the reset fail.
				lr.mark( 65536 );
				String newLine=lr.readLine();
				if( newLine==null ) break;
				// Any line containing "at " anywhere is taken as part of the stack.
				if( newLine.indexOf( "at ") < 0) { lr.reset(); break; }
				sb.append(newLine + "<br>");
			    }
			    String trace = sb.toString();
			    // Identical joined traces share one counter, so three open sessions with one stack
			    // print 3.
			    if( openTraces.containsKey( trace )) {
				Integer cnt=(Integer)openTraces.get( trace);
				cnt=new Integer( cnt.intValue() + 1);
				openTraces.put( trace, cnt );
			    } else {
				openTraces.put( trace, new Integer(1) );
			    }
			}
		    } else {
			openSessions.add( new Integer( sessId ));
		    }
		} else {
		    openSessions.remove( new Integer(sessId) );
		}
	    }
	}
	lr.close();
    }


}
