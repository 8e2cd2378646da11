[playlist]
NumberOfEntries=2
File1=${server}/audio/gone.mp3
Title1=Station (old address)
Length1=-1
File2=${server}/audio/stream.mp3
Title2=Station
Length2=-1
Version=2
