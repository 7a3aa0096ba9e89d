// Stand-in for Cloud Firestore: an in-process document store that keeps documents as JSON (Gson)
// under slash-separated paths, answers equality queries, deletes, and tells snapshot listeners on
// the main thread after each change. Only the members the app calls.
package com.google.firebase.firestore

import android.os.Handler
import android.os.Looper
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.gson.Gson
import com.google.gson.JsonParser

class FirebaseFirestore private constructor() {
    private val documents = LinkedHashMap<String, String>()
    private val listeners = LinkedHashSet<() -> Unit>()

    fun collection(collectionPath: String) = CollectionReference(this, collectionPath)

    @Synchronized
    internal fun read(path: String): String? = documents[path]

    @Synchronized
    internal fun children(collectionPath: String): List<Pair<String, String>> =
        documents.filterKeys { it.substringBeforeLast('/') == collectionPath }.toList()

    internal fun write(path: String, json: String?): Task<Void> {
        synchronized(this) {
            if (json == null) documents.remove(path) else documents[path] = json
        }
        // Every listener is told after every write, even when its documents did not change; Cloud
        // Firestore raises events only for listeners whose results changed.
        listeners.toList().forEach { post(it) }
        return Tasks.forResult(null)
    }

    internal fun listen(onChange: () -> Unit): ListenerRegistration {
        listeners.add(onChange)
        post(onChange)
        return ListenerRegistration { listeners.remove(onChange) }
    }

    private fun post(onChange: () -> Unit) {
        Handler(Looper.getMainLooper()).post { if (onChange in listeners) onChange() }
    }

    companion object {
        internal val gson = Gson()
        private val instance = FirebaseFirestore()

        @JvmStatic
        fun getInstance(): FirebaseFirestore = instance
    }
}

fun interface EventListener<T> {
    fun onEvent(value: T?, error: FirebaseFirestoreException?)
}

fun interface ListenerRegistration {
    fun remove()
}

class FirebaseFirestoreException(message: String) : Exception(message)

/**
 * The documents of one collection whose fields equal the given values.
 */
open class Query internal constructor(
    internal val store: FirebaseFirestore,
    internal val path: String,
    private val filters: List<Pair<String, Any>> = emptyList()
) {
    fun whereEqualTo(field: String, value: Any): Query = Query(store, path, filters + (field to value))

    /**
     * Here and in DocumentReference.get, the task is already complete, so .result can be read at
     * once; Cloud Firestore completes it later, and reading it sooner throws.
     */
    fun get(): Task<QuerySnapshot> = Tasks.forResult(snapshot())

    fun addSnapshotListener(listener: EventListener<QuerySnapshot>): ListenerRegistration =
        store.listen { listener.onEvent(snapshot(), null) }

    private fun snapshot() = QuerySnapshot(
        store.children(path).filter { (_, json) ->
            val fields = JsonParser.parseString(json).asJsonObject
            filters.all { (field, value) -> fields.get(field) == FirebaseFirestore.gson.toJsonTree(value) }
        }.map { (docPath, json) -> DocumentSnapshot(DocumentReference(store, docPath), json) }
    )
}

class CollectionReference internal constructor(store: FirebaseFirestore, path: String) : Query(store, path) {
    fun document(documentPath: String) = DocumentReference(store, "$path/$documentPath")
}

class DocumentReference internal constructor(private val store: FirebaseFirestore, val path: String) {
    val id: String get() = path.substringAfterLast('/')

    fun collection(collectionPath: String) = CollectionReference(store, "$path/$collectionPath")

    fun set(data: Any): Task<Void> = store.write(path, FirebaseFirestore.gson.toJson(data))

    fun delete(): Task<Void> = store.write(path, null)

    fun get(): Task<DocumentSnapshot> = Tasks.forResult(DocumentSnapshot(this, store.read(path)))

    fun addSnapshotListener(listener: EventListener<DocumentSnapshot>): ListenerRegistration =
        store.listen { listener.onEvent(DocumentSnapshot(this, store.read(path)), null) }
}

class DocumentSnapshot internal constructor(val reference: DocumentReference, private val json: String?) {
    val id: String get() = reference.id

    fun exists(): Boolean = json != null

    fun <T> toObject(valueType: Class<T>): T? = json?.let { FirebaseFirestore.gson.fromJson(it, valueType) }
}

class QuerySnapshot internal constructor(val documents: List<DocumentSnapshot>) {
    fun <T> toObjects(clazz: Class<T>): List<T> = documents.mapNotNull { it.toObject(clazz) }
}
