/*
 * Binds the Area model to a row of the Area table in a Realm database, so that reads and writes
 * through the realmGet$/realmSet$ accessors go to the row's columns. The shared columnInfo and
 * proxyState are filled by realm$injectObjectContext from the thread's object context, which the
 * creating code sets just before constructing a proxy and clears afterwards. Static helpers build
 * the expected schema, create or update rows from JSON objects or streams, copy unmanaged objects
 * in, insert them in bulk through native table calls, and make detached copies. Rows are keyed by
 * the integer id, which cannot change once a row exists.
 */
package io.realm;

import android.annotation.TargetApi;
import android.util.JsonReader;
import android.util.JsonToken;

import com.lorroto.whapp.models.Area;

import io.realm.exceptions.RealmException;
import io.realm.internal.ColumnInfo;
import io.realm.internal.OsObject;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.OsSchemaInfo;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.Row;
import io.realm.internal.Table;

import java.io.IOException;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class com_lorroto_whapp_models_AreaRealmProxy extends Area
  implements RealmObjectProxy, com_lorroto_whapp_models_AreaRealmProxyInterface
{
  /**
   * Built once when the class loads; it describes the three columns this proxy expects and is what
   * getExpectedObjectSchemaInfo hands out.
   */
  private static final OsObjectSchemaInfo expectedObjectSchemaInfo = createExpectedObjectSchemaInfo();
  /**
   * Maps each field to its column index in the open Realm's Area table; set in
   * realm$injectObjectContext from the thread's object context.
   */
  private AreaColumnInfo columnInfo;
  /**
   * Holds the Realm, the row and the construction flags; it is null until
   * realm$injectObjectContext runs, and every accessor dereferences it.
   */
  private ProxyState<Area> proxyState;

  /**
   * Package-private; in this class proxies are constructed while the thread's object context is
   * set. Marking construction finished switches the setters from the default-value path to plain
   * row writes.
   */
  com_lorroto_whapp_models_AreaRealmProxy()
  {
    this.proxyState.setConstructionFinished();
  }

  public void realm$injectObjectContext()
  {
    // Runs at most once per object; a second call keeps the state already bound.
    if (this.proxyState != null)
      return;
    // The object context is a thread-local that the creating code fills just before construction;
    // it supplies the realm, row, column info, default-value flag and excluded fields copied
    // below.
    BaseRealm.RealmObjectContext context = (BaseRealm.RealmObjectContext)BaseRealm.objectContext.get();
    this.columnInfo = ((AreaColumnInfo)context.getColumnInfo());
    this.proxyState = new ProxyState<>(this);
    this.proxyState.setRealm$realm(context.getRealm());
    this.proxyState.setRow$realm(context.getRow());
    this.proxyState.setAcceptDefaultValue$realm(context.getAcceptDefaultValue());
    this.proxyState.setExcludeFields$realm(context.getExcludeFields());
  }

  public String realmGet$name()
  {
    // checkIfValid guards the row read against a closed or invalid Realm.
    this.proxyState.getRealm$realm().checkIfValid();
    return this.proxyState.getRow$realm().getString(this.columnInfo.nameIndex);
  }

  public void realmSet$name(String value)
  {
    // While the object is still under construction, a write is kept only if the context accepted
    // default values, and it goes through the table with the default flag set; otherwise the value
    // is dropped.
    if (this.proxyState.isUnderConstruction())
    {
      if (!this.proxyState.getAcceptDefaultValue$realm())
        return;
      Row row = this.proxyState.getRow$realm();
      if (value == null)
      {
        row.getTable().setNull(this.columnInfo.nameIndex, row.getIndex(), true);
        return;
      }
      row.getTable().setString(this.columnInfo.nameIndex, row.getIndex(), value, true);
      return;
    }
    this.proxyState.getRealm$realm().checkIfValid();
    // name is nullable in the schema, so null is stored as a real column null rather than as some
    // placeholder string.
    if (value == null)
    {
      this.proxyState.getRow$realm().setNull(this.columnInfo.nameIndex);
      return;
    }
    this.proxyState.getRow$realm().setString(this.columnInfo.nameIndex, value);
  }

  public int realmGet$deleted()
  {
    this.proxyState.getRealm$realm().checkIfValid();
    // Stored in a 64-bit integer column; the cast to int keeps only the low 32 bits, so a stored
    // 4294967297 reads back as 1.
    return (int)this.proxyState.getRow$realm().getLong(this.columnInfo.deletedIndex);
  }

  public void realmSet$deleted(int value)
  {
    if (this.proxyState.isUnderConstruction())
    {
      if (!this.proxyState.getAcceptDefaultValue$realm())
        return;
      Row row = this.proxyState.getRow$realm();
      // deleted is a required column and an int cannot be null, so there is no null branch here,
      // unlike realmSet$name.
      row.getTable().setLong(this.columnInfo.deletedIndex, row.getIndex(), value, true);
      return;
    }
    this.proxyState.getRealm$realm().checkIfValid();
    this.proxyState.getRow$realm().setLong(this.columnInfo.deletedIndex, value);
  }

  public int realmGet$id()
  {
    this.proxyState.getRealm$realm().checkIfValid();
    return (int)this.proxyState.getRow$realm().getLong(this.columnInfo.idIndex);
  }

  public void realmSet$id(int value)
  {
    // Ignored during construction; the rows this class creates get their id passed to
    // createObjectInternal or createRowWithPrimaryKey when they are created.
    if (this.proxyState.isUnderConstruction())
      return;
    // On a live object every call, even one with the same value, ends in a RealmException after
    // the validity check.
    this.proxyState.getRealm$realm().checkIfValid();
    throw new RealmException("Primary key field 'id' cannot be changed after object was created.");
  }

  private static OsObjectSchemaInfo createExpectedObjectSchemaInfo()
  {
    // Arguments are the class name, room for three persisted properties and none computed; the
    // three booleans per property below are primary key, indexed and required.
    OsObjectSchemaInfo.Builder builder = new OsObjectSchemaInfo.Builder("Area", 3, 0);
    builder.addPersistedProperty("name", RealmFieldType.STRING, false, false, false);
    builder.addPersistedProperty("deleted", RealmFieldType.INTEGER, false, false, true);
    // id is the primary key, indexed and required; the JSON, copy and insert paths look rows up by
    // it with findFirstLong or nativeFindFirstInt.
    builder.addPersistedProperty("id", RealmFieldType.INTEGER, true, true, true);
    return builder.build();
  }

  public static OsObjectSchemaInfo getExpectedObjectSchemaInfo()
  {
    return expectedObjectSchemaInfo;
  }

  /**
   * Resolves the Area column indices against the given schema; see AreaColumnInfo.
   */
  public static AreaColumnInfo createColumnInfo(OsSchemaInfo schemaInfo)
  {
    return new AreaColumnInfo(schemaInfo);
  }

  public static Area createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
    throws JSONException
  {
    List<String> excludeFields = Collections.emptyList();
    com_lorroto_whapp_models_AreaRealmProxy proxy = null;
    // With update set, an existing row whose id matches the JSON id is reused; a null id skips the
    // lookup (rowIndex -1) and falls through to creation.
    if (update)
    {
      Table table = realm.getTable(Area.class);
      long pkColumnIndex = ((AreaColumnInfo)realm.getSchema().getColumnInfo(Area.class)).idIndex;
      long rowIndex = (json.isNull("id")) ? -1L : table.findFirstLong(pkColumnIndex, json.getLong("id"));
      if (rowIndex != -1L)
      {
        BaseRealm.RealmObjectContext context = (BaseRealm.RealmObjectContext)BaseRealm.objectContext.get();
        try
        {
          // The context must be set before the constructor runs so the new proxy binds to this
          // row; the finally clears it so a later construction on this thread cannot pick up a
          // stale row.
          context.set(realm, table.getUncheckedRow(rowIndex), realm.getSchema().getColumnInfo(Area.class), false, Collections.<String>emptyList());
          proxy = new com_lorroto_whapp_models_AreaRealmProxy();
        }
        finally
        {
          context.clear();
        }
      }
    }
    if (proxy == null)
    {
      // Without an update hit, a new row is created with the JSON id, or with a null key when id
      // is explicitly null; a missing id key is rejected.
      if (json.has("id"))
      {
        if (json.isNull("id"))
          proxy = (com_lorroto_whapp_models_AreaRealmProxy)realm.createObjectInternal(Area.class, null, true, excludeFields);
        else
          proxy = (com_lorroto_whapp_models_AreaRealmProxy)realm.createObjectInternal(Area.class, Integer.valueOf(json.getInt("id")), true, excludeFields);
      }
      else
        throw new IllegalArgumentException("JSON object doesn't have the primary key field 'id'.");
    }
    // Only keys present in the JSON are written, so with update an absent field keeps its stored
    // value: for {"id":7,"deleted":1} and an existing row 7, deleted becomes 1 and name is left
    // unchanged.
    com_lorroto_whapp_models_AreaRealmProxyInterface objProxy = (com_lorroto_whapp_models_AreaRealmProxyInterface)proxy;
    if (json.has("name"))
      if (json.isNull("name"))
        objProxy.realmSet$name(null);
      else
        objProxy.realmSet$name((String)json.getString("name"));
    if (json.has("deleted"))
    {
      // A JSON null for the required deleted column is refused instead of being turned into 0.
      if (json.isNull("deleted"))
        throw new IllegalArgumentException("Trying to set non-nullable field 'deleted' to null.");
      objProxy.realmSet$deleted(json.getInt("deleted"));
    }
    return proxy;
  }

  @TargetApi(11)
  public static Area createUsingJsonStream(Realm realm, JsonReader reader)
    throws IOException
  {
    // Fields are collected on a plain unmanaged Area first and copied into the Realm only after
    // the whole object has been read, so a failure midway writes nothing.
    Area area = new Area();
    com_lorroto_whapp_models_AreaRealmProxyInterface objProxy = (com_lorroto_whapp_models_AreaRealmProxyInterface)area;
    boolean jsonHasPrimaryKey = false;
    reader.beginObject();
    while (reader.hasNext())
    {
      String name = reader.nextName();
      if (name.equals("name"))
      {
        if (reader.peek() == JsonToken.NULL)
        {
          // The null token must still be consumed so the reader stays positioned on the next name.
          reader.skipValue();
          objProxy.realmSet$name(null);
        }
        else
        {
          objProxy.realmSet$name((String)reader.nextString());
        }
      }
      else if (name.equals("deleted"))
      {
        if (reader.peek() == JsonToken.NULL)
        {
          reader.skipValue();
          throw new IllegalArgumentException("Trying to set non-nullable field 'deleted' to null.");
        }
        objProxy.realmSet$deleted(reader.nextInt());
      }
      else if (name.equals("id"))
      {
        // A JSON null id is an error in this path, unlike createOrUpdateUsingJsonObject, which
        // passes a null key to createObjectInternal.
        if (reader.peek() == JsonToken.NULL)
        {
          reader.skipValue();
          throw new IllegalArgumentException("Trying to set non-nullable field 'id' to null.");
        }
        objProxy.realmSet$id(reader.nextInt());
        jsonHasPrimaryKey = true;
      }
      else
      {
        // Unknown keys are skipped together with their whole value, nested objects included.
        reader.skipValue();
      }
    }
    reader.endObject();
    // A stream without id is rejected only after the full object has been consumed.
    if (!jsonHasPrimaryKey)
      throw new IllegalArgumentException("JSON object doesn't have the primary key field 'id'.");
    // copyToRealm makes a managed copy; the object returned is that copy, not area.
    return (Area)realm.copyToRealm(area);
  }

  public static Area copyOrUpdate(Realm realm, Area area, boolean update, Map<RealmModel, RealmObjectProxy> cache)
  {
    if ((area instanceof RealmObjectProxy))
    {
      RealmObjectProxy objectProxy = (RealmObjectProxy)area;
      // A managed object from another thread's Realm is refused; one already in a Realm with the
      // same path is returned unchanged, since it is already stored there.
      if ((objectProxy.realmGet$proxyState().getRealm$realm() != null) && (objectProxy.realmGet$proxyState().getRealm$realm().threadId != realm.threadId))
        throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
      if ((objectProxy.realmGet$proxyState().getRealm$realm() != null) && (objectProxy.realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())))
        return area;
    }
    BaseRealm.RealmObjectContext context = (BaseRealm.RealmObjectContext)BaseRealm.objectContext.get();
    // The cache maps source objects to managed results within one copy operation, so the same
    // source yields only one row.
    RealmObjectProxy cachedRealmObject = (RealmObjectProxy)cache.get(area);
    if (cachedRealmObject != null)
      return (Area)cachedRealmObject;
    com_lorroto_whapp_models_AreaRealmProxy realmObject = null;
    boolean canUpdate = update;
    // With update, the id picks an existing row; if none is found canUpdate drops to false and the
    // object is copied as new. Example: update=true with id 5 absent from the table goes to copy.
    if (canUpdate)
    {
      Table table = realm.getTable(Area.class);
      long rowIndex = table.findFirstLong(((AreaColumnInfo)realm.getSchema().getColumnInfo(Area.class)).idIndex, ((com_lorroto_whapp_models_AreaRealmProxyInterface)area).realmGet$id());
      if (rowIndex == -1L)
      {
        canUpdate = false;
      }
      else
      {
        try
        {
          context.set(realm, table.getUncheckedRow(rowIndex), realm.getSchema().getColumnInfo(Area.class), false, Collections.<String>emptyList());
          realmObject = new com_lorroto_whapp_models_AreaRealmProxy();
          // Cached before update runs, so a repeated reference to area resolves to this same
          // proxy.
          cache.put(area, realmObject);
        }
        finally
        {
          context.clear();
        }
      }
    }
    return canUpdate ? update(realm, realmObject, area, cache) : copy(realm, area, update, cache);
  }

  public static Area copy(Realm realm, Area newObject, boolean update, Map<RealmModel, RealmObjectProxy> cache)
  {
    RealmObjectProxy cachedRealmObject = (RealmObjectProxy)cache.get(newObject);
    if (cachedRealmObject != null)
      return (Area)cachedRealmObject;
    com_lorroto_whapp_models_AreaRealmProxyInterface sourceProxy = (com_lorroto_whapp_models_AreaRealmProxyInterface)newObject;
    // The row is created with its primary key up front; the false flag refuses default values
    // during construction, so only the explicit sets below fill name and deleted.
    Area realmObject = (Area)realm.createObjectInternal(Area.class, Integer.valueOf(sourceProxy.realmGet$id()), false, Collections.<String>emptyList());
    // Registered before the fields are copied, matching how copyOrUpdate uses the cache.
    cache.put(newObject, (RealmObjectProxy)realmObject);
    com_lorroto_whapp_models_AreaRealmProxyInterface targetProxy = (com_lorroto_whapp_models_AreaRealmProxyInterface)realmObject;
    targetProxy.realmSet$name(sourceProxy.realmGet$name());
    targetProxy.realmSet$deleted(sourceProxy.realmGet$deleted());
    return realmObject;
  }

  public static long insert(Realm realm, Area area, Map<RealmModel, Long> cache)
  {
    if ((area instanceof RealmObjectProxy))
    {
      RealmObjectProxy objectProxy = (RealmObjectProxy)area;
      // Already stored in this Realm: its existing row index is returned and nothing is written.
      if ((objectProxy.realmGet$proxyState().getRealm$realm() != null) && (objectProxy.realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())))
        return objectProxy.realmGet$proxyState().getRow$realm().getIndex();
    }
    Table table = realm.getTable(Area.class);
    // Raw native pointer used by the static Table.native* calls below, which write rows without
    // going through a proxy.
    long tableNativePtr = table.getNativePtr();
    AreaColumnInfo columnInfo = (AreaColumnInfo)realm.getSchema().getColumnInfo(Area.class);
    long pkColumnIndex = columnInfo.idIndex;
    com_lorroto_whapp_models_AreaRealmProxyInterface objProxy = (com_lorroto_whapp_models_AreaRealmProxyInterface)area;
    Integer primaryKeyValue = objProxy.realmGet$id();
    long foundIndex = -1L;
    if (primaryKeyValue != null)
      foundIndex = Table.nativeFindFirstInt(tableNativePtr, pkColumnIndex, (long)objProxy.realmGet$id());
    long rowIndex;
    // No match creates a row keyed by id; a match means the id is taken, which plain insert passes
    // to Table.throwDuplicatePrimaryKeyException rather than overwriting the row.
    if (foundIndex == -1L)
    {
      rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, objProxy.realmGet$id());
    }
    else
    {
      Table.throwDuplicatePrimaryKeyException(primaryKeyValue);
      rowIndex = foundIndex;
    }
    cache.put(area, Long.valueOf(rowIndex));
    String name = objProxy.realmGet$name();
    // A null name is skipped, leaving the new row's name column as it was created; insertOrUpdate
    // instead writes null explicitly.
    if (name != null)
      Table.nativeSetString(tableNativePtr, columnInfo.nameIndex, rowIndex, name, false);
    // The trailing false on each native set is the default-value flag, so these count as ordinary
    // writes.
    Table.nativeSetLong(tableNativePtr, columnInfo.deletedIndex, rowIndex, objProxy.realmGet$deleted(), false);
    return rowIndex;
  }

  public static void insert(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache)
  {
    Table table = realm.getTable(Area.class);
    long tableNativePtr = table.getNativePtr();
    AreaColumnInfo columnInfo = (AreaColumnInfo)realm.getSchema().getColumnInfo(Area.class);
    long pkColumnIndex = columnInfo.idIndex;
    while (objects.hasNext())
    {
      Area area = (Area)objects.next();
      // Objects already in the cache, including repeats earlier in the same iterator, are skipped,
      // so each distinct object is written once.
      if (!cache.containsKey(area))
      {
        if ((area instanceof RealmObjectProxy))
        {
          RealmObjectProxy objectProxy = (RealmObjectProxy)area;
          // An object already stored in this Realm is only recorded with its current row index.
          if ((objectProxy.realmGet$proxyState().getRealm$realm() != null) && (objectProxy.realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())))
          {
            cache.put(area, Long.valueOf(objectProxy.realmGet$proxyState().getRow$realm().getIndex()));
            continue;
          }
        }
        com_lorroto_whapp_models_AreaRealmProxyInterface objProxy = (com_lorroto_whapp_models_AreaRealmProxyInterface)area;
        Integer primaryKeyValue = objProxy.realmGet$id();
        long foundIndex = -1L;
        if (primaryKeyValue != null)
          foundIndex = Table.nativeFindFirstInt(tableNativePtr, pkColumnIndex, (long)objProxy.realmGet$id());
        long rowIndex;
        if (foundIndex == -1L)
        {
          rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, objProxy.realmGet$id());
        }
        else
        {
          Table.throwDuplicatePrimaryKeyException(primaryKeyValue);
          rowIndex = foundIndex;
        }
        cache.put(area, Long.valueOf(rowIndex));
        String name = objProxy.realmGet$name();
        if (name != null)
          Table.nativeSetString(tableNativePtr, columnInfo.nameIndex, rowIndex, name, false);
        Table.nativeSetLong(tableNativePtr, columnInfo.deletedIndex, rowIndex, objProxy.realmGet$deleted(), false);
      }
    }
  }

  public static long insertOrUpdate(Realm realm, Area area, Map<RealmModel, Long> cache)
  {
    if ((area instanceof RealmObjectProxy))
    {
      RealmObjectProxy objectProxy = (RealmObjectProxy)area;
      if ((objectProxy.realmGet$proxyState().getRealm$realm() != null) && (objectProxy.realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())))
        return objectProxy.realmGet$proxyState().getRow$realm().getIndex();
    }
    Table table = realm.getTable(Area.class);
    long tableNativePtr = table.getNativePtr();
    AreaColumnInfo columnInfo = (AreaColumnInfo)realm.getSchema().getColumnInfo(Area.class);
    long pkColumnIndex = columnInfo.idIndex;
    com_lorroto_whapp_models_AreaRealmProxyInterface objProxy = (com_lorroto_whapp_models_AreaRealmProxyInterface)area;
    long foundIndex = -1L;
    if (Integer.valueOf(objProxy.realmGet$id()) != null)
      foundIndex = Table.nativeFindFirstInt(tableNativePtr, pkColumnIndex, (long)objProxy.realmGet$id());
    long rowIndex;
    // Unlike insert, an existing row with the same id is reused and overwritten field by field.
    if (foundIndex == -1L)
      rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, objProxy.realmGet$id());
    else
      rowIndex = foundIndex;
    cache.put(area, Long.valueOf(rowIndex));
    String name = objProxy.realmGet$name();
    if (name != null)
    {
      Table.nativeSetString(tableNativePtr, columnInfo.nameIndex, rowIndex, name, false);
    }
    else
    {
      // An existing row may hold an older name, so null is written explicitly to clear it.
      Table.nativeSetNull(tableNativePtr, columnInfo.nameIndex, rowIndex, false);
    }
    Table.nativeSetLong(tableNativePtr, columnInfo.deletedIndex, rowIndex, objProxy.realmGet$deleted(), false);
    return rowIndex;
  }

  public static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache)
  {
    Table table = realm.getTable(Area.class);
    long tableNativePtr = table.getNativePtr();
    AreaColumnInfo columnInfo = (AreaColumnInfo)realm.getSchema().getColumnInfo(Area.class);
    long pkColumnIndex = columnInfo.idIndex;
    // Same per-object steps as the single insertOrUpdate, with the table pointer and column
    // indices looked up once for the whole iterator.
    while (objects.hasNext())
    {
      Area area = (Area)objects.next();
      if (!cache.containsKey(area))
      {
        if ((area instanceof RealmObjectProxy))
        {
          RealmObjectProxy objectProxy = (RealmObjectProxy)area;
          if ((objectProxy.realmGet$proxyState().getRealm$realm() != null) && (objectProxy.realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())))
          {
            cache.put(area, Long.valueOf(objectProxy.realmGet$proxyState().getRow$realm().getIndex()));
            continue;
          }
        }
        com_lorroto_whapp_models_AreaRealmProxyInterface objProxy = (com_lorroto_whapp_models_AreaRealmProxyInterface)area;
        long foundIndex = -1L;
        if (Integer.valueOf(objProxy.realmGet$id()) != null)
          foundIndex = Table.nativeFindFirstInt(tableNativePtr, pkColumnIndex, (long)objProxy.realmGet$id());
        long rowIndex;
        if (foundIndex == -1L)
          rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, objProxy.realmGet$id());
        else
          rowIndex = foundIndex;
        cache.put(area, Long.valueOf(rowIndex));
        String name = objProxy.realmGet$name();
        if (name != null)
        {
          Table.nativeSetString(tableNativePtr, columnInfo.nameIndex, rowIndex, name, false);
        }
        else
        {
          Table.nativeSetNull(tableNativePtr, columnInfo.nameIndex, rowIndex, false);
        }
        Table.nativeSetLong(tableNativePtr, columnInfo.deletedIndex, rowIndex, objProxy.realmGet$deleted(), false);
      }
    }
  }

  public static Area createDetachedCopy(Area realmObject, int currentDepth, int maxDepth, Map<RealmModel, RealmObjectProxy.CacheData<RealmModel>> cache)
  {
    // Depth limits the copy: past maxDepth, or for null, null is returned. With maxDepth 0, depth
    // 0 is copied and depth 1 gives null.
    if ((currentDepth > maxDepth) || (realmObject == null))
      return null;
    RealmObjectProxy.CacheData<RealmModel> cachedObject = cache.get(realmObject);
    Area unmanagedObject;
    // The first visit creates the unmanaged Area and records the depth at which it was reached.
    if (cachedObject == null)
    {
      unmanagedObject = new Area();
      cache.put(realmObject, new RealmObjectProxy.CacheData<RealmModel>(currentDepth, unmanagedObject));
    }
    else
    {
      // A revisit at the same or a greater depth reuses the existing copy; reaching it at a
      // shallower depth (say 1 after 2) recopies the fields and lowers minDepth to 1.
      if (currentDepth >= cachedObject.minDepth)
        return (Area)cachedObject.object;
      unmanagedObject = (Area)cachedObject.object;
      cachedObject.minDepth = currentDepth;
    }
    com_lorroto_whapp_models_AreaRealmProxyInterface unmanagedCopy = (com_lorroto_whapp_models_AreaRealmProxyInterface)unmanagedObject;
    com_lorroto_whapp_models_AreaRealmProxyInterface realmSource = (com_lorroto_whapp_models_AreaRealmProxyInterface)realmObject;
    unmanagedCopy.realmSet$name(realmSource.realmGet$name());
    unmanagedCopy.realmSet$deleted(realmSource.realmGet$deleted());
    // The copy is a plain Area, so this setter is not this proxy's primary-key guard.
    unmanagedCopy.realmSet$id(realmSource.realmGet$id());
    return unmanagedObject;
  }

  /**
   * Overwrites name and deleted on the managed target; id is left alone, since it is the key the
   * row was found by.
   */
  static Area update(Realm realm, Area realmObject, Area newObject, Map<RealmModel, RealmObjectProxy> cache)
  {
    com_lorroto_whapp_models_AreaRealmProxyInterface realmObjectTarget = (com_lorroto_whapp_models_AreaRealmProxyInterface)realmObject;
    com_lorroto_whapp_models_AreaRealmProxyInterface realmObjectSource = (com_lorroto_whapp_models_AreaRealmProxyInterface)newObject;
    realmObjectTarget.realmSet$name(realmObjectSource.realmGet$name());
    realmObjectTarget.realmSet$deleted(realmObjectSource.realmGet$deleted());
    return realmObject;
  }

  public String toString()
  {
    // A deleted or closed object prints a fixed marker instead of reading its row.
    if (!RealmObject.isValid(this))
      return "Invalid object";
    // Output looks like Area = proxy[{name:North},{deleted:0},{id:3}].
    StringBuilder stringBuilder = new StringBuilder("Area = proxy[");
    stringBuilder.append("{name:");
    stringBuilder.append(realmGet$name() != null ? realmGet$name() : "null");
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{deleted:");
    stringBuilder.append(realmGet$deleted());
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{id:");
    stringBuilder.append(realmGet$id());
    stringBuilder.append("}");
    stringBuilder.append("]");
    return stringBuilder.toString();
  }

  public ProxyState<?> realmGet$proxyState()
  {
    return this.proxyState;
  }

  /**
   * Mixes the Realm path, table name and row index, the same three things equals compares.
   * Example: both names null and row 5 give 31*527 = 16337, then 31*16337 = 506447, plus 5 =
   * 506452.
   */
  public int hashCode()
  {
    String realmName = this.proxyState.getRealm$realm().getPath();
    String tableName = this.proxyState.getRow$realm().getTable().getName();
    long rowIndex = this.proxyState.getRow$realm().getIndex();
    int result;
    int hash;
    if (realmName != null)
      hash = realmName.hashCode();
    else
      hash = 0;
    result = 31 * (527 + hash);
    if (tableName != null)
      hash = tableName.hashCode();
    else
      hash = 0;
    result = 31 * (result + hash);
    // Folds the 64-bit row index into 32 bits by XORing its high and low halves.
    hash = (int)(rowIndex ^ rowIndex >>> 32);
    return result + hash;
  }

  public boolean equals(Object other)
  {
    if (this == other)
      return true;
    // Requires an exact class match, so a plain unmanaged Area never equals a proxy.
    if ((other == null) || (getClass() != other.getClass()))
      return false;
    com_lorroto_whapp_models_AreaRealmProxy otherArea = (com_lorroto_whapp_models_AreaRealmProxy)other;
    String thisValue = this.proxyState.getRealm$realm().getPath();
    String otherValue = otherArea.proxyState.getRealm$realm().getPath();
    if (thisValue != null ? !thisValue.equals(otherValue) : otherValue != null)
      return false;
    thisValue = this.proxyState.getRow$realm().getTable().getName();
    otherValue = otherArea.proxyState.getRow$realm().getTable().getName();
    if (thisValue != null ? !thisValue.equals(otherValue) : otherValue != null)
      return false;
    // Two proxies are equal when they point at the same row of the same table in the same Realm
    // file, whatever their field values.
    return this.proxyState.getRow$realm().getIndex() == otherArea.proxyState.getRow$realm().getIndex();
  }

  /**
   * Matches the class name passed to the schema builder and used for the schema lookup.
   */
  public static String getSimpleClassName()
  {
    return "Area";
  }

  public static final class ClassNameHelper
  {
    public static final String INTERNAL_CLASS_NAME = "Area";
  }

  /**
   * Column indices for the three Area fields, resolved against a concrete schema and read by every
   * accessor.
   */
  static final class AreaColumnInfo extends ColumnInfo
  {
    long deletedIndex;
    long idIndex;
    long nameIndex;

    AreaColumnInfo(OsSchemaInfo schemaInfo)
    {
      // Tells the base class to expect three columns.
      super(3);
      OsObjectSchemaInfo objectSchemaInfo = schemaInfo.getObjectSchemaInfo("Area");
      // Each index is looked up by Java field name and by column name, which are identical for
      // every field here.
      this.nameIndex = addColumnDetails("name", "name", objectSchemaInfo);
      this.deletedIndex = addColumnDetails("deleted", "deleted", objectSchemaInfo);
      this.idIndex = addColumnDetails("id", "id", objectSchemaInfo);
    }

    /**
     * Copy constructor; mutable is handed to the base class, and the indices are copied by
     * copy(src, this).
     */
    AreaColumnInfo(ColumnInfo src, boolean mutable)
    {
      super(src, mutable);
      copy(src, this);
    }

    protected final ColumnInfo copy(boolean mutable)
    {
      return new AreaColumnInfo(this, mutable);
    }

    /**
     * Both casts assume AreaColumnInfo; any other ColumnInfo subclass fails here with a
     * ClassCastException.
     */
    protected final void copy(ColumnInfo rawSrc, ColumnInfo rawDst)
    {
      AreaColumnInfo src = (AreaColumnInfo)rawSrc;
      AreaColumnInfo dst = (AreaColumnInfo)rawDst;
      dst.nameIndex = src.nameIndex;
      dst.deletedIndex = src.deletedIndex;
      dst.idIndex = src.idIndex;
    }
  }
}
