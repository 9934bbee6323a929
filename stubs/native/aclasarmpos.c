/*
 * Stand-in for the terminal vendor's native library AclasArmPos (libAclasArmPos.so), which can't be
 * had here: it exports the native methods of norlavio.Printer, norlavio.aclasMagcardApi,
 * norlavio.Rfid and norlavio.SerialPort as an idle, ready terminal. Opens succeed, writes are
 * accepted in full (Write returns 0, the success WriteMix reads), the status is OK, paper is present,
 * the dot width is 384, no card or tag is present and the beep does nothing. The serial openers open
 * the path they are given, read-write with the flags they are given, and return its descriptor.
 * The Maven build compiles it with gcc into target/ and the tests load it from there.
 */
#include <jni.h>
#include <fcntl.h>
#include <unistd.h>

/* norlavio.Printer */
JNIEXPORT jint JNICALL Java_norlavio_Printer_Open(JNIEnv *env, jobject self, jint para, jobject dev) { return 1; }
JNIEXPORT void JNICALL Java_norlavio_Printer_Close(JNIEnv *env, jobject self) {}
JNIEXPORT jint JNICALL Java_norlavio_Printer_Write(JNIEnv *env, jobject self, jbyteArray data) { return 0; }
JNIEXPORT jint JNICALL Java_norlavio_Printer_GetDotWidth(JNIEnv *env, jobject self) { return 384; }
JNIEXPORT jint JNICALL Java_norlavio_Printer_GetStatus(JNIEnv *env, jobject self) { return 0; }
JNIEXPORT jint JNICALL Java_norlavio_Printer_SetContrast(JNIEnv *env, jobject self, jint contrast) { return 0; }
JNIEXPORT jint JNICALL Java_norlavio_Printer_SetPrintMode(JNIEnv *env, jobject self, jint mode) { return 0; }
JNIEXPORT jboolean JNICALL Java_norlavio_Printer_IsPaperExist(JNIEnv *env, jobject self) { return JNI_TRUE; }
JNIEXPORT jint JNICALL Java_norlavio_Printer_Feed(JNIEnv *env, jobject self, jint n) { return 0; }
JNIEXPORT jint JNICALL Java_norlavio_Printer_Stop(JNIEnv *env, jobject self) { return 0; }
JNIEXPORT jint JNICALL Java_norlavio_Printer_Conitnue(JNIEnv *env, jobject self) { return 0; }
/* nothing comes back from an idle printer: no bytes received */
JNIEXPORT jint JNICALL Java_norlavio_Printer_sendAndReceive(JNIEnv *env, jobject self, jbyteArray tx, jbyteArray rx) { return 0; }
JNIEXPORT jbyteArray JNICALL Java_norlavio_Printer_Read(JNIEnv *env, jobject self, jint n) { return (*env)->NewByteArray(env, 0); }
JNIEXPORT void JNICALL Java_norlavio_Printer_SetStdEpsonMode(JNIEnv *env, jobject self, jint mode) {}
JNIEXPORT void JNICALL Java_norlavio_Printer_setVirtualPrinter(JNIEnv *env, jobject self, jint enable, jbyteArray name, jint len) {}

/* norlavio.aclasMagcardApi: the reader is open and ready; no card is swiped, so no track is read */
JNIEXPORT jint JNICALL Java_norlavio_aclasMagcardApi_read(JNIEnv *env, jobject self, jobjectArray tracks) { return 0; }
JNIEXPORT jint JNICALL Java_norlavio_aclasMagcardApi_openWithDevice(JNIEnv *env, jobject self, jobject dev) { return 0; }
JNIEXPORT jint JNICALL Java_norlavio_aclasMagcardApi_beep(JNIEnv *env, jobject self) { return 0; }
JNIEXPORT void JNICALL Java_norlavio_aclasMagcardApi_close(JNIEnv *env, jobject self) {}
JNIEXPORT jint JNICALL Java_norlavio_aclasMagcardApi_startRead(JNIEnv *env, jobject self) { return 0; }
JNIEXPORT jint JNICALL Java_norlavio_aclasMagcardApi_readData(JNIEnv *env, jobject self, jobjectArray tracks) { return 0; }

/* norlavio.Rfid: the reader is open and ready; no tag is present, so reads give null and card operations fail */
JNIEXPORT jint JNICALL Java_norlavio_Rfid_open(JNIEnv *env, jobject self, jobject dev) { return 0; }
JNIEXPORT jstring JNICALL Java_norlavio_Rfid_ReadCardNo(JNIEnv *env, jobject self) { return NULL; }
JNIEXPORT jstring JNICALL Java_norlavio_Rfid_ReadCardNoNew(JNIEnv *env, jobject self) { return NULL; }
JNIEXPORT jboolean JNICALL Java_norlavio_Rfid_AuthKey(JNIEnv *env, jobject self, jint block, jbyteArray key) { return JNI_FALSE; }
JNIEXPORT jboolean JNICALL Java_norlavio_Rfid_SetCardPsw(JNIEnv *env, jobject self, jint block, jbyteArray psw) { return JNI_FALSE; }
JNIEXPORT jbyteArray JNICALL Java_norlavio_Rfid_ReadCardBlock(JNIEnv *env, jobject self, jint block) { return NULL; }
JNIEXPORT jboolean JNICALL Java_norlavio_Rfid_WriteCardBlock(JNIEnv *env, jobject self, jint block, jbyteArray data) { return JNI_FALSE; }
JNIEXPORT jint JNICALL Java_norlavio_Rfid_beep(JNIEnv *env, jobject self) { return 0; }
JNIEXPORT jint JNICALL Java_norlavio_Rfid_close(JNIEnv *env, jobject self) { return 0; }
JNIEXPORT jint JNICALL Java_norlavio_Rfid_beepWithDevice(JNIEnv *env, jobject self, jobject dev) { return 0; }

/* norlavio.SerialPort: the descriptor lives in java.io.FileDescriptor's int field "fd" (the JVM's name) */
static jobject open_path(JNIEnv *env, jstring path, jint flags)
{
    const char *p = (*env)->GetStringUTFChars(env, path, NULL);
    int fd = open(p, O_RDWR | flags);
    (*env)->ReleaseStringUTFChars(env, path, p);
    if (fd < 0)
        return NULL;
    jclass cls = (*env)->FindClass(env, "java/io/FileDescriptor");
    jobject fdo = (*env)->NewObject(env, cls, (*env)->GetMethodID(env, cls, "<init>", "()V"));
    (*env)->SetIntField(env, fdo, (*env)->GetFieldID(env, cls, "fd", "I"), fd);
    return fdo;
}

JNIEXPORT jobject JNICALL Java_norlavio_SerialPort_open(JNIEnv *env, jclass cls, jstring path, jint baudrate, jint flags) { return open_path(env, path, flags); }
JNIEXPORT jobject JNICALL Java_norlavio_SerialPort_openFinger(JNIEnv *env, jclass cls, jstring path, jint baudrate, jint flags) { return open_path(env, path, flags); }
/* the int SerialPort passes here is its flags */
JNIEXPORT jobject JNICALL Java_norlavio_SerialPort_openByPara(JNIEnv *env, jclass cls, jstring path, jint flags, jobject para) { return open_path(env, path, flags); }
JNIEXPORT jobject JNICALL Java_norlavio_SerialPort_openByPara2(JNIEnv *env, jclass cls, jstring path, jint flags, jobject para) { return open_path(env, path, flags); }

JNIEXPORT void JNICALL Java_norlavio_SerialPort_close(JNIEnv *env, jobject self)
{
    jobject fdo = (*env)->GetObjectField(env, self, (*env)->GetFieldID(env, (*env)->GetObjectClass(env, self), "mFd", "Ljava/io/FileDescriptor;"));
    if (fdo == NULL)
        return;
    jfieldID fd = (*env)->GetFieldID(env, (*env)->GetObjectClass(env, fdo), "fd", "I");
    close((*env)->GetIntField(env, fdo, fd));
    (*env)->SetIntField(env, fdo, fd, -1);
}
