package events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** Hidden commands: dispatch by keyword, post, activation kept across re-registration. */
public class EventBusTest
{
	private final EventBus bus = EventBus.getInstance ();

	@Test
	public void dispatchRunsOnlyTheTaskWhoseKeywordStartsTheCommand ()
	{
		final int[] runs = {0};
		bus.register ("t.query", new EventBus.Task ("show me the query", new Runnable () {
			public void run () { runs[0]++; }
		}));
		bus.unregister ("t.query");

		bus.dispatch ("t.query", "dvrns.example.net");
		assertEquals (0, runs[0]);
		assertFalse (bus.isRegistered ("t.query"));

		bus.dispatch ("t.query", "Show me the query");
		assertEquals (1, runs[0]);
		assertTrue (bus.isRegistered ("t.query"));
	}

	@Test
	public void listenerGetsTheWordsAfterTheKeyword ()
	{
		final List<List<String>> got = new ArrayList<List<String>> ();
		bus.register ("t.pimp", new EventBus.Task ("pimp my red", new EventBus.EventListener () {
			public void onEvent (List<String> args) { got.add (args); }
		}));
		bus.dispatch ("t.pimp", "pimp my red  kt");
		assertEquals (1, got.size ());
		assertEquals ("kt", got.get (0).get (0));
		assertEquals (1, got.get (0).size ());

		// momentary: after unregister it can fire again
		bus.unregister ("t.pimp");
		assertFalse (bus.isRegistered ("t.pimp"));
		bus.dispatch ("t.pimp", "pimp my red");
		assertEquals (2, got.size ());
		assertTrue (got.get (1).isEmpty ());
	}

	@Test
	public void postFiresUnlabeledTaskAndActivationSurvivesReRegistration ()
	{
		final int[] runs = {0};
		Runnable r = new Runnable () { public void run () { runs[0]++; } };
		bus.register ("t.flag", new EventBus.Task (r));
		bus.unregister ("t.flag");
		bus.dispatch ("t.flag", "anything");
		assertEquals (0, runs[0]);

		bus.post ("t.flag");
		assertEquals (1, runs[0]);
		bus.register ("t.flag", new EventBus.Task (r));
		assertTrue (bus.isRegistered ("t.flag"));
	}

	@Test
	public void unknownTagDoesNothing ()
	{
		bus.post ("t.none");
		bus.dispatch ("t.none", "x");
		assertFalse (bus.isRegistered ("t.none"));
	}
}
