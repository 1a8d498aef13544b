package security;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** States of a password-lock entry (PasswordLockResetActivity / PasswordLockUnlockActivity rely on them). */
public class PasswordCodecTest
{
	@Test
	public void newPasswordIsEnteredTwiceThenDone ()
	{
		PasswordCodec codec = new PasswordCodec ("");
		assertEquals (0, codec.getState ());
		assertEquals (1, codec.verify ("1234"));
		assertEquals (5, codec.verify ("1234"));
		assertEquals ("1234", codec.getPassword ());
	}

	@Test
	public void confirmationMismatchIsRefusedAndForgetsTheFirstEntry ()
	{
		PasswordCodec codec = new PasswordCodec ("");
		codec.verify ("1234");
		assertEquals (2, codec.verify ("4321"));
		assertEquals ("", codec.getPassword ());
		// a new entry starts over
		assertEquals (1, codec.verify ("5555"));
		assertEquals (5, codec.verify ("5555"));
		assertEquals ("5555", codec.getPassword ());
	}

	@Test
	public void emptyNewPasswordIsNotTaken ()
	{
		PasswordCodec codec = new PasswordCodec (null);
		assertEquals (0, codec.verify (""));
		assertEquals (0, codec.verify (null));
	}

	@Test
	public void storedPasswordUnlocksOnlyWithTheSameEntry ()
	{
		PasswordCodec codec = new PasswordCodec ("2580");
		assertEquals (3, codec.getState ());
		assertEquals (4, codec.verify ("0000"));
		assertEquals (4, codec.getState ());
		assertEquals (4, codec.verify (""));
		assertEquals (5, codec.verify ("2580"));
	}
}
