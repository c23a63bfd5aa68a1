/*
 * Holds one extension field either as a decoded value with its descriptor or as a list of raw
 * UnknownFieldSet entries, and serializes, copies, compares and hashes it. When value is non-null
 * the descriptor handles size and output; otherwise each raw entry contributes in insertion order.
 * toByteArray sizes a buffer from getSerializedSize and fills it through writeTo, and equals and
 * hashCode can fall back on those bytes. clone simply delegates to copy.
 */
package unnamed;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

final class ExtensionField implements Cloneable
{
	/** Raw field data, used while no value is set. */
	private List unknownFields = new ArrayList();

	/** Descriptor of the extension. */
	private ExtensionDescriptor descriptor;

	/** Field value; when null, the raw field data is used. */
	private Object value;

	/** Serializes the field into a new byte array.
	 */
	private byte[] toByteArray() throws OutputException
	{
		// getSerializedSize and writeTo choose value over raw entries in the same way, so the
		// buffer length matches exactly what gets written.
		byte[] result = new byte[getSerializedSize()];
		writeTo(CodedOutput.newInstance(result, 0, result.length));
		return result;
	}

	int getSerializedSize()
	{
		int size = 0;
		if (this.value != null)
			size += descriptor.getSerializedSize(value);
		else
			for (Iterator iterator = unknownFields.iterator(); iterator.hasNext();)
				size += ((UnknownFieldSet) iterator.next()).getSerializedSize();
		return size;
	}

	/** Adds one raw field after those already held. */
	void add(UnknownFieldSet field)
	{
		// Raw entries keep the order they were added in, and writeTo emits them in that order.
		unknownFields.add(field);
	}

	public final ExtensionField copy()
	{
		ExtensionField copy = new ExtensionField();
		try
		{
			copy.descriptor = this.descriptor;
			// The copy starts with its own fresh ArrayList, so addAll puts the same
			// UnknownFieldSet references into it; the entries themselves are shared, not
			// duplicated.
			if (unknownFields == null)
				copy.unknownFields = null;
			else
				copy.unknownFields.addAll(unknownFields);
			if (value != null)
			{
				// Messages and arrays are copied by type, with nested byte arrays and message
				// elements copied one by one; for any other type copy.value stays null.
				if ((value instanceof ProtoMessage2))
					copy.value = ((ProtoMessage2)value).copy();
				else if ((value instanceof byte[]))
					copy.value = ((byte[])(byte[])value).clone();
				else if ((value instanceof byte[][]))
				{
					byte[][] clone = (byte[][])(byte[][])value;
					byte[][] copyValue = new byte[clone.length][];
					copy.value = copyValue;
					for (int i = 0; i < clone.length; i++)
						copyValue[i] = ((byte[])(byte[])clone[i].clone());
				}
				else if ((value instanceof boolean[]))
					copy.value = ((boolean[])(boolean[])value).clone();
				else if ((value instanceof int[]))
					copy.value = ((int[])(int[])value).clone();
				else if ((value instanceof long[]))
					copy.value = ((long[])(long[])value).clone();
				else if ((value instanceof float[]))
					copy.value = ((float[])(float[])value).clone();
				else if ((value instanceof double[]))
					copy.value = ((double[])(double[])value).clone();
				else if ((value instanceof ProtoMessage2[]))
				{
					ProtoMessage2[] copyValue = (ProtoMessage2[])(ProtoMessage2[])value;
					ProtoMessage2[] copy_ = new ProtoMessage2[copyValue.length];
					copy.value = copy_;
					for (int i = 0; i < copy_.length; i++)
						copy_[i] = copyValue[i].copy();
				}
			}
		}
		catch (CloneNotSupportedException cnse)
		{
			// ProtoMessage2.copy declares CloneNotSupportedException, which is rethrown here as an
			// AssertionError.
			throw new AssertionError(cnse);
		}
		return copy;
	}

	void writeTo(CodedOutput output)
				throws OutputException
	{
		if (this.value != null)
			descriptor.writeTo(value, output);
		else
			for (Iterator iterator = unknownFields.iterator(); iterator.hasNext();)
				((UnknownFieldSet) iterator.next()).writeTo(output);
	}

	public Object clone()
	{
		return copy();
	}
	
	public boolean equals(Object o)
	{
		if (o == this) return true;
		if (!(o instanceof ExtensionField)) return false;
		boolean equal = false;
		ExtensionField other = (ExtensionField) o;
		// If either side has no value, the raw lists are compared when both exist; otherwise the
		// serialized bytes are compared.
		if ((this.value == null) || (other.value == null))
		{
			if ((this.unknownFields == null) || (other.unknownFields == null))
			{
				try
				{
					equal = Arrays.equals(this.toByteArray(), other.toByteArray());
				}
				catch (IOException e)
				{
					throw new IllegalStateException(e);
				}
			}
			else
			{
				equal = this.unknownFields.equals(other.unknownFields);
			}
		}
		else if (descriptor != other.descriptor)
		{
			equal = false;
		}
		else
		{
			// Both values are set and share a descriptor: non-arrays use equals, primitive arrays
			// the matching Arrays.equals, and object arrays deepEquals.
			if (!this.value.getClass().isArray())
			{
				equal = this.value.equals(other.value);
			}
			else
			{
				if (this.value instanceof byte[])
				{
					equal = Arrays.equals((byte[]) this.value, (byte[]) other.value);
				}
				else if (this.value instanceof int[])
				{
					equal = Arrays.equals((int[]) this.value, (int[]) other.value);
				}
				else if (this.value instanceof long[])
				{
					equal = Arrays.equals((long[]) this.value, (long[]) other.value);
				}
				else if (this.value instanceof float[])
				{
					equal = Arrays.equals((float[]) this.value, (float[]) other.value);
				}
				else if (this.value instanceof double[])
				{
					equal = Arrays.equals((double[]) this.value, (double[]) other.value);
				}
				else if (this.value instanceof boolean[])
				{
					equal = Arrays.equals((boolean[]) this.value, (boolean[]) other.value);
				}
				else
				{
					equal = Arrays.deepEquals((Object[]) this.value, (Object[]) other.value);
				}
			}
		}
		return equal;
	}
	
	public int hashCode()
	{
		int hashCode;
		try
		{
			// Hashes the serialized bytes, so fields that serialize alike hash alike whether held
			// as a value or as raw entries; OutputException surfaces as IllegalStateException.
			hashCode = Arrays.hashCode(this.toByteArray());
		}
		catch (IOException e)
		{
			throw new IllegalStateException(e);
		}
		return hashCode + 527;
	}
}
