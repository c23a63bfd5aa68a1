/*
 * Parcelable.Creator that rebuilds a GetServiceRequest from a parcel holding a header-prefixed
 * object of tagged fields. readRequest reads fields in any order up to the object's end position
 * and skips unknown ids. It then checks that it stopped exactly at the end. Fields missing from
 * the parcel keep their defaults of 0 or null.
 */
package unnamed;

import android.accounts.Account;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.internal.GetServiceRequest;

public final class GetServiceRequestCreator
  implements Parcelable.Creator
{
    public GetServiceRequest readRequest(Parcel parcel)
    {
        // Returns the end position of the object; the loop reads no further than that.
        int end = ParcelReader.beginObjectHeader(parcel);
        int firstValue = 0;
        Bundle bundle = null;
        Scope[] scopes = null;
        IBinder binder = null;
        String stringValue = null;
        Account account = null;
        int secondValue = 0;
        int thirdValue = 0;
        while (parcel.dataPosition() < end)
        {
            int header = parcel.readInt();
            // The low 16 bits of the header hold the field id.
            switch (0xFFFF & header)
            {
            // Unknown ids are skipped, so a parcel with extra fields can still be read.
            default:
                ParcelReader.skipUnknownField(parcel, header);
                break;
            case 1:
                firstValue = ParcelReader.readInt(parcel, header);
                break;
            case 2:
                secondValue = ParcelReader.readInt(parcel, header);
                break;
            case 3:
                thirdValue = ParcelReader.readInt(parcel, header);
                break;
            case 4:
                stringValue = ParcelReader.readString(parcel, header);
                break;
            case 5:
                binder = ParcelReader.readStrongBinder(parcel, header);
                break;
            case 6:
                scopes = (Scope[])ParcelReader.readTypedArray(parcel, header, Scope.CREATOR);
                break;
            case 7:
                bundle = ParcelReader.readBundle(parcel, header);
                break;
            case 8:
                // Case 8 is the last case, so it needs no break.
                account = (Account)ParcelReader.readParcelable(parcel, header, Account.CREATOR);
            }
        }
        // Stopping past end means a field's length ran beyond the object, which is reported as an
        // exception.
        if (parcel.dataPosition() != end) {
            throw new ParcelOverreadException("Overread allowed size end=" + end, parcel);
        }
        // Constructor arguments follow the field ids in order 1 to 8.
        return new GetServiceRequest(firstValue, secondValue, thirdValue, stringValue, binder, scopes, bundle, account);
    }

    /**
     * Typed array of the given size, with every element null.
     */
    public GetServiceRequest[] newRequestArray(int size)
    {
        return new GetServiceRequest[size];
    }

    @Override
    public Object createFromParcel(Parcel parcel)
    {
        return readRequest(parcel);
    }

    @Override
    public Object[] newArray(int size)
    {
        return newRequestArray(size);
    }
}
