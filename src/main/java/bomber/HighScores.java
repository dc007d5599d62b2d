/*
 * Stores up to ten ranked scores, plus the last name, the sound flag and the difficulty, in record
 * 1 of one RecordStore. The constructor opens the store, creating it if needed, and loads the
 * record. If record 1 does not exist, it writes the defaults instead. Every setter and every
 * submitted score rewrites the whole record at once through serialize and save.
 */
package bomber;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * Keeps the top ten scores as record 1 of the "scores" store, together with the last name, the
 * sound flag and the difficulty.
 */
public class HighScores
{
	public static int MAX_SCORES = 10;
	private RecordStore store = null;
	private int count;
	private int[] scores;
	private String[] names;
	private String lastName;
	private boolean soundOn;

	private byte difficulty;

	public HighScores() throws RecordStoreException, IOException, Exception
	{
		store = RecordStore.openRecordStore("scores", true);

		scores = new int[MAX_SCORES];
		names = new String[MAX_SCORES];

		lastName = "unknown";
		soundOn = true;
		difficulty = 0;

		try
		{
			load();
		}
		catch(InvalidRecordIDException iride)
		{
			// A new store has no record 1, so load throws. The defaults are added as the store's
			// first record, which takes ID 1, so later setRecord(1) calls find it.
			count = 0;
			byte[] data = serialize();
			store.addRecord(data, 0, data.length);
		}
	}

	public void save() throws Exception
	{
		byte[] data = serialize();
		store.setRecord(1, data, 0, data.length);
	}

	/**
	 * Layout: short count, UTF name, boolean sound flag, byte difficulty, then count pairs of int
	 * score and UTF name. load reads the same order.
	 */
	protected byte[] serialize() throws IOException
	{
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(buf);
		out.writeShort(count);
		out.writeUTF(lastName);
		out.writeBoolean(soundOn);
		out.writeByte(difficulty);
		for (int iter = 0; iter < count; iter++)
		{
			out.writeInt(scores[iter]);
			out.writeUTF(names[iter]);
		}
		byte[] result = buf.toByteArray();
		out.close();
		return result;
	}

	protected void load() throws Exception
	{
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
		count = in.readShort();
		lastName = in.readUTF();
		soundOn = in.readBoolean();
		difficulty = in.readByte();
		for (int iter = 0; iter < count; iter++)
		{
			scores[iter] = in.readInt();
			names[iter] = in.readUTF();
		}
		in.close();
	}

	public int getCount(){ return count; }
	public String getName(int rank){ return names[rank]; }
	public int getScore(int rank){ return scores[rank]; }

	/**
	 * A new score is inserted at the first rank whose score it equals or beats, and the lower
	 * entries shift down by one. Example: with scores 50, 30, 10 (count 3), submitting 30 fails at
	 * rank 0 and matches at rank 1. The loop then moves 10 to index 3 and 30 to index 2, writes 30
	 * at index 1, and count becomes 4. A tie is therefore ranked above the older equal score.
	 */
	public void submitScore(int score) throws Exception
	{
		for (int iter = 0; iter < Math.min(count, MAX_SCORES); iter++)
		{
			if(score >= scores[iter])
			{
				// When the table is full (count 10), the shift starts at index 8. Entry 9, the
				// lowest, is overwritten, and nothing is written past the array.
				for (int iter2 = Math.min(count, MAX_SCORES-1)-1; iter2 >= iter; iter2--)
				{
					scores[iter2+1] = scores[iter2];
					names[iter2+1] = names[iter2];
				}
				scores[iter] = score;
				names[iter] = lastName;
				if (count < MAX_SCORES)
					count++;
				save();
				return;
			}
		}

		// A score below every entry is appended only if there is room. Otherwise it is dropped,
		// but the record is still saved.
		if (count < MAX_SCORES)
		{
			scores[count] = score;
			names[count] = lastName;
			count++;
		}
		save();
	}

	/**
	 * Uses the same placement rule as submitScore. It returns -1 only when the table is full and
	 * the score beats no entry.
	 */
	public int findRank(int score)
	{
		for (int iter = 0; iter < count; iter++)
		{
			if (score >= scores[iter])
				return iter;
		}

		if (count < MAX_SCORES)
			return count;
		else
			return -1;
	}

	public String getLastName(){ return lastName; }
	public void setLastName(String name) throws Exception
	{
		lastName = name;
		save();
	}

	public boolean isSoundOn(){ return soundOn; }
	public void setSoundOn(boolean on) throws Exception
	{
		soundOn = on;
		save();
	}

	public byte getDifficulty(){ return difficulty; }
	public void setDifficulty(byte difficulty) throws Exception
	{
		this.difficulty = difficulty;
		save();
	}
}
