[playlist]
NumberOfEntries=2
File1=${server}/audio/gone.mp3
File2=${server}/audio/gone2.mp3
Version=2
