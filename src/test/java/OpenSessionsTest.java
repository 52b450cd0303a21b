/*
 * Runs OpenSessions.main on a temporary log while capturing standard output. It checks that stacks
 * of sessions opened but never closed are counted in HTML rows ordered by count, and that running
 * with no argument prints the usage line.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.Test;

public class OpenSessionsTest {

    private final static String DAO="\tat app.Dao.open(Dao.java:10)\n\tat app.Main.main(Main.java:3)\n";

    @Test
    public void countsStacksOfSessionsLeftOpen() throws IOException {
	Path log=Files.createTempFile( "sessions", ".log" );
	log.toFile().deleteOnExit();
	// Sessions 1 to 3 are never closed; two share the DAO stack and one has the Report stack.
	// Session 4 closes, so its Cache stack must not show up.
	Files.write( log, ("DEBUG session# 1 opened\njava.lang.Throwable\n" + DAO
			   + "DEBUG session# 2 opened\njava.lang.Throwable\n" + DAO
			   + "DEBUG session# 3 opened\njava.lang.Throwable\n\tat app.Report.open(Report.java:22)\n"
			   + "DEBUG session# 4 opened\njava.lang.Throwable\n\tat app.Cache.open(Cache.java:7)\n"
			   + "DEBUG session# 4 closed\nINFO done\n").getBytes() );

	String out=run( new String[] { log.toString() } );
	int report=out.indexOf( "<td valign=top>1</td><td>\tat app.Report.open(Report.java:22)<br></td>" );
	// The expected cell keeps the stack's newlines as <br>.
	int dao=out.indexOf( "<td valign=top>2</td><td>" + DAO.replace( "\n", "<br>" ) + "</td>" );
	// Report, count 1, must appear before DAO, count 2.
	assertTrue( report >= 0 && dao > report );
	assertFalse( out.contains( "app.Cache" ) );
	assertTrue( out.contains( "Opened found:3<br>" ) );
    }

    @Test
    public void printsUsageWithoutArgument() throws IOException {
	assertEquals( "Usage: java OpenSessions <log-file>" + System.lineSeparator(), run( new String[0] ) );
    }

    private static String run( String[] argv ) throws IOException {
	PrintStream out=System.out;
	ByteArrayOutputStream buf=new ByteArrayOutputStream();
	System.setOut( new PrintStream( buf ) );
	try {
	    OpenSessions.main( argv );
	} finally {
	    // Restored even if main throws, so later output isn't captured.
	    System.setOut( out );
	}
	return buf.toString();
    }
}
